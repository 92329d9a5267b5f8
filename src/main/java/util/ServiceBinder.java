/*
 * A Binder subclass with no members of its own, usable as the object a service returns from
 * onBind.
 */
package util;

import android.os.Binder;

public class ServiceBinder extends Binder {
}
