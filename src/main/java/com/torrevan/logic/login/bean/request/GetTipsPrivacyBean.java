package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body of the agreement text query; callers set a minimal common block.
 */
public class GetTipsPrivacyBean extends MRequestBase {
}
