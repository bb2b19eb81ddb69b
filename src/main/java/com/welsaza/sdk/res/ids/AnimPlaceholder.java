/*
 * An empty final class with no members.
 */
package com.welsaza.sdk.res.ids;

public final class AnimPlaceholder {

}
