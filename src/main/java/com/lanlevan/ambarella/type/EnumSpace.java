package com.lanlevan.ambarella.type;

/**
 * Sent as the lower-cased constant name, "total" or "free".
 */
public enum EnumSpace {
	TOTAL, FREE
}
