/*
 * Declares the public class ActivityLifecycleHelper, which has no fields or methods.
 */
package org.cocos2dx.javascript.widgets;

public class ActivityLifecycleHelper {
}
