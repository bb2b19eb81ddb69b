/*
 * Final class with no members, so it provides no constants or behavior.
 */
package com.welsaza.demo;

public final class AppConstants {
}
