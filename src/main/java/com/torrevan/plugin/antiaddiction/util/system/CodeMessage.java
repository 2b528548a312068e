/*
 * Plain holder pairing an integer code with a message, both public.
 */
package com.torrevan.plugin.antiaddiction.util.system;

public class CodeMessage {
    public int code;
    public String message;

    public CodeMessage(int code, String message){
        this.code = code;
        this.message = message;
    }
}
