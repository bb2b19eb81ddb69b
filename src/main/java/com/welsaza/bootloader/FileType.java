/*
 * Pairs each file type with an extension string and a category code whose high digit marks the
 * group: 0x1_ image, 0x2_ text, 0x3_ audio, 0x44 NDEF, 0x00 unknown. The group constants carry
 * upper-case words in place of extensions and share their code with the first member.
 */
package com.welsaza.bootloader;

public enum FileType 
{
	/* --------
	 * 16X
	 * Image files
	 * --------
	 */
	Image("IMAGE", 		0x10),
	raw("raw", 			0x10),
	jpg("jpg", 			0x11),
	jpeg("jpeg", 		0x11),
	png("png", 			0x12),
	bmp("bmp", 			0x13),
	gif("gif", 			0x14),
	tiff("tiff", 		0x15),
	ico("ico", 			0x16),

	/* --------
	 * 32X
	 * Text files
	 * --------
	 */
	Text("TEXT", 		0x20),
	/**
	 * An empty extension maps to the generic text code.
	 */
	no_ext("", 			0x20),
	txt("txt", 			0x21),
	doc("doc", 			0x22),
	docx("docx", 		0x23),
	hex("hex",			0x2F),
	s19("s19",			0x2E),

	/* --------
	 * 48X
	 * Audio files
	 * --------
	 */
	Audio("AUDIO", 		0x30),
	wav("wav", 			0x30),
	mp3("mp3", 			0x31),
	wma("wma", 			0x32),
	ogg("ogg", 			0x33),
	ac3("ac3", 			0x34),
	aac("aac", 			0x35),
	
	/* --------
	 * 64X
	 * NDEF files
	 * --------
	 */
	ndef("mndef", 		0x44),
	
	/* --------
	 * 0X
	 * Unknown files
	 * --------
	 */
	Unknown("UNKNOWN", 	0x00);
	
	private final String extension;
	private final int category;

	FileType(String extension, int category) 
	{
		this.category = category;
		this.extension = extension;
	}

	public int getCategory() 
	{
		return category;
	}

	public String getExtension() 
	{
		return extension;
	}
}
