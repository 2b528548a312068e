package com.torrevan.baselib.https.core;

/**
 * Unchecked failure of an HTTP exchange.
 */
public class HttpException extends RuntimeException {
}
