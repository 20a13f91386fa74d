/*
 * Part of the WeChat SDK stand-in: the type of a request that c_2.c sends.
 */
package e3;

import java.io.Serializable;

public abstract class WeChatRequest implements Serializable {
}
