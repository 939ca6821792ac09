package com.lanlevan.dispatch.dispatcher.entity;

/**
 * SDCARD 状态枚举.
 */
public enum SdcardStateEnum {
    /**
     * Declaration order gives CARD_REMOVED 0, CARD_INSERTED 1 and CARD_LOCKED 2.
     */
    CARD_REMOVED, // 没有 SDCard
    CARD_INSERTED, // 存储卡已插入并且可以使用。
    CARD_LOCKED
    // 已锁定。若要解锁并使用您需要格式化的SD卡，则卡将无法使用格式化。
}
