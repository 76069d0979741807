/*
 * Callback receiving a single success or failure flag from a GPS-related operation.
 */
package com.ixvoto.nestforms.other.modules;

public interface GPSCallback {

   void result(boolean ok);

}
