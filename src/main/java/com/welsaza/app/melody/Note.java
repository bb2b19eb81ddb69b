/*
 * Notes the player can sound; the song arrays store each note's ordinal.
 */
package com.welsaza.app.melody;

enum Note {
	C, D, E, F, G, A, GL, EL, AL, BL, ALS,
}
