/*
 * Holds the length, address, type and data of the last decoded record.
 */
package com.welsaza.bootloader;

class ParseState 
{
	static int length;
	static int address;
	static int type;
	static byte[] data;
}
