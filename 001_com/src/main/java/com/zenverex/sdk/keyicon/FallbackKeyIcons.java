/*
 * Declares no members; all of its behaviour comes unchanged from DefaultSkin.
 */
package com.zenverex.sdk.keyicon;

public class FallbackKeyIcons extends DefaultSkin {

}
