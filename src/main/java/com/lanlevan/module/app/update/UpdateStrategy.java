/*
 * Names the two update strategies, bugly and self.
 */
package com.lanlevan.module.app.update;

public enum  UpdateStrategy {
    bugly,
    self
}
