/*
 * The two record formats that readFile tells apart by the file's first byte.
 */
package com.welsaza.bootloader;

enum FileFormat 
{
	HEX(),
	S19();

	private FileFormat(){}
}
