/*
 * Maps the character index kept in save slot 50 to a name and a navigator image path, and any
 * index other than 1 or 2 falls back to the index-0 entries.
 */
package com.renbefen.ent.bbreakers;

public final class CharacterUtil {

	public static String getCurrentCharacterName() {
		return getCharacterName(SaveManager.saveData[50]);
	}
	
	public static String getCharacterName(int characterIndex) {
		if(characterIndex == 0) {
			return "youna";
		} else if(characterIndex == 1) {
			return "rebecca";
		} else if(characterIndex == 2) {
			return "seria";
		}
		return "youna";
	}
	
	public static String getCurrentNaviImage() {
		final int index = SaveManager.saveData[50];
		switch(index) {
			case 1: return "story/navi01.png";
			case 2: return "story/navi02.png";
			default: return "story/navi00.png";
		}

	}

}
