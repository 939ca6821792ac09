/*
 * Upload token kinds; NetSignGen sends the constant's name() as the "type" value.
 */
package com.lanlevan.baixiniu.net.project;

public enum  SignType {
    pano,
    model_3d,
    headphoto
}
