/*
 * Message kinds; MessageConsultation parcels these by ordinal, so order matters.
 */
package com.norlavo.baixiniu.net.message;

public enum MessageType {

    Sys, Man, Woman

}
