package com.welsaza.a.b.b.a.bootloader;

/**
 * Two-byte erase arguments. All start with 0xFF: the erase command's global erase (0xFF and its
 * checksum 0x00), and the extended erase's mass, bank 1 and bank 2 erase (0xFFFF, 0xFFFE, 0xFFFD).
 */
public interface ControlBytes {

	byte[] globalEraseFrame = new byte[] { (byte)0xFF, (byte)0x00 };
	byte[] massEraseFrame = new byte[] { (byte)0xFF, (byte)0xFF };
	byte[] bank1EraseFrame = new byte[] { (byte)0xFF, (byte)0xFE };
	byte[] bank2EraseFrame = new byte[] { (byte)0xFF, (byte)0xFD };

}
