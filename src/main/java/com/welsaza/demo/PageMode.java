/*
 * The two menu levels MainPage switches between: board list and app list.
 */
package com.welsaza.demo;

enum PageMode { BOARD, APP }
