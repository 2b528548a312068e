// Stand-in for the GDT action SDK's channel types (not served): the one channel the code names.
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}
