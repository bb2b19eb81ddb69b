/*
 * One parsed address range, with header and trailer bytes and a 0xFFFFFF-byte payload that
 * parseFile fills.
 */
package com.welsaza.bootloader;

class Segment {
	byte header[];
	byte trailer[];
	String info;
	int byteCount;
	int checksum;
	String data;
	int addrSize;

	int length;
	byte payload[];
	int startOffset;
	int offset;

	Segment() {
		this.info = "";
		this.byteCount = 0;
		this.checksum = 0;
		this.data = "";
		this.addrSize = 4;

		this.length = 0;
		this.payload = new byte[0xFFFFFF];
		this.startOffset = 0;
		this.offset = 0;
	}

	final void allocate() {
		// Starts at the 16-bit maximum so that data record addresses can only lower it.
		this.offset = 0xFFFF;
		this.header = new byte[this.addrSize];
		this.trailer = new byte[this.addrSize];
	}
}
