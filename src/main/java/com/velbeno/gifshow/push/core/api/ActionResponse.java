/*
 * Empty serializable response type; it carries only a fixed serialVersionUID.
 */
package com.velbeno.gifshow.push.core.api;

import java.io.Serializable;

public class ActionResponse implements Serializable {

  public static final long serialVersionUID = -3421113862435896477L;
}
