/*
 * Supplies the URL from which SelfUpdate.getNetAppInfo fetches the update descriptor.
 */
package com.lanlevan.module.app.update;

public interface PathAppUpdateCreate {


    String getAppUpdatePath();

}
