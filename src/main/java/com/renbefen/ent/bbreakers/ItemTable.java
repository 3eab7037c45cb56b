/*
 * Loads item definitions once from itemtable.csv into parallel arrays, one row per CSV line, and
 * answers lookups by item id. indexById maps an id to its row, and the id-based methods all go
 * through it. Ids must therefore be below 6000, and an id missing from the file resolves to row 0.
 * Material needs are stored as up to five id/count pairs per row and are checked or consumed
 * against SaveManager.records counts. equipToSlot writes the chosen ids into SaveManager.saveData
 * slots 100 to 104.
 */
package com.renbefen.ent.bbreakers;

import game.util.AppUtils;

public final class ItemTable {
	/**
	 * Created eagerly when the class initializes, so the CSV is read the first time ItemTable is
	 * used.
	 */
	private static ItemTable instance = new ItemTable();
	int[] itemIds;
	String[] itemNames;
	int[] itemTypes;
	int[] atkBonus;
	int[] defBonus;
	int[] hpBonusBase;
	int[] speedBonus;
	int[] hpBonus;
	int[][] materialCosts;
	String[] effectTexts;
	int[] sellPrices;
	int[] levelRequired;
	String[] iconNames;
	String[] descriptions;
	int lastIndex = -1;
	int maxItemId = 6000;
	int[] indexById;

	private ItemTable() {
		loadItems();
	}

	public static ItemTable getInstance() {
		return instance;
	}

	private void loadItems() {
		try {
			// Capacity is fixed at 1024 rows. An extra row, an id of 6000 or more, or a line with
			// fewer than 14 columns throws, and the empty catch then ends loading with the rows
			// read so far kept.
			this.indexById = new int[this.maxItemId];
			this.itemIds = new int[1024];
			this.itemNames = new String[this.itemIds.length];
			this.itemTypes = new int[this.itemIds.length];
			this.atkBonus = new int[this.itemIds.length];
			this.defBonus = new int[this.itemIds.length];
			this.hpBonusBase = new int[this.itemIds.length];
			this.speedBonus = new int[this.itemIds.length];
			this.hpBonus = new int[this.itemIds.length];
			this.effectTexts = new String[this.itemIds.length];
			this.descriptions = new String[this.itemIds.length];
			this.materialCosts = new int[this.itemIds.length][10];
			this.levelRequired = new int[this.itemIds.length];
			this.iconNames = new String[this.itemIds.length];
			this.sellPrices = new int[this.itemIds.length];
			String[] lines = StringResources.readAssetLines("itemtable.csv");
			int maxId = 0;
			int index = 0;
			for (String line : lines) {
				String[] parts = line.split(",");
				this.itemIds[index] = AppUtils.parseIntOrZero(parts[0]);
				this.indexById[this.itemIds[index]] = index;
				maxId = this.indexById[this.itemIds[index]] > maxId ? this.indexById[this.itemIds[index]]
						: maxId;
				this.itemNames[index] = parts[1];
				// Column 2 holds the category text; a value not matched below keeps type 9.
				this.itemTypes[index] = 9;
				if (parts[2].equals("素材")) {
					this.itemTypes[index] = 1;
				}
				if (parts[2].equals("剣")) {
					this.itemTypes[index] = 2;
				}
				if (parts[2].equals("斧")) {
					this.itemTypes[index] = 3;
				}
				if (parts[2].equals("拳")) {
					this.itemTypes[index] = 4;
				}
				if (parts[2].equals("防具")) {
					this.itemTypes[index] = 5;
				}
				if (parts[2].equals("盾")) {
					this.itemTypes[index] = 6;
				}
				if (parts[2].equals("アクセサリ")) {
					this.itemTypes[index] = 7;
				}
				if (parts[2].equals("消費")) {
					this.itemTypes[index] = 8;
				}
				if (parts[2].equals("セット")) {
					this.itemTypes[index] = 10;
				}
				// Columns 3 to 7 hold the numeric bonuses, 8 the effect text as name:value, 9 the
				// description, 10 the materials, 11 the level, 12 the icon and 13 the price.
				this.effectTexts[index] = parts[8];
				this.atkBonus[index] = AppUtils.parseIntOrZero(parts[3]);
				this.defBonus[index] = AppUtils.parseIntOrZero(parts[4]);
				this.hpBonusBase[index] = AppUtils.parseIntOrZero(parts[5]);
				this.speedBonus[index] = AppUtils.parseIntOrZero(parts[6]);
				this.hpBonus[index] = AppUtils.parseIntOrZero(parts[7]);
				this.descriptions[index] = parts[9].trim();
				this.levelRequired[index] = AppUtils.parseIntOrZero(parts[11]);
				this.iconNames[index] = parts[12].trim();
				this.sellPrices[index] = AppUtils.parseIntOrZero(parts[13]);
				// The appended :0: keeps every column parseable. "12:3:40:1" becomes the tokens
				// 12,3,40,1,0, giving the pairs (12,3) and (40,1), while an empty column yields
				// just "" and 0. At most ten tokens, five pairs, are stored.
				String materialStr = parts[10].trim() + ":0:";
				String[] tokens = materialStr.split(":");
				if (tokens.length > 1) {
					for (int i = 0; i < tokens.length && i < this.materialCosts[index].length; i++) {
						this.materialCosts[index][i] = AppUtils
								.parseIntOrZero(tokens[i]);
					}
				}
				this.lastIndex = index;
				index++;
			}
			this.maxItemId = maxId;
		} catch (Exception ex) {
		}
	}

	public final int getItemId(int index) {
		return this.itemIds[index];
	}

	public final String getMaterialText(int itemId, int materialIndex) {
		// Reads pair materialIndex from slots materialIndex*2 and materialIndex*2+1, so index 1
		// uses slots 2 and 3. A material id of 0 marks an empty pair and gives an empty string.
		return this.materialCosts[this.indexById[itemId]][materialIndex * 2] == 0 ? ""
				: StringResources.getFormattedString(R.string.s_materials1,
						getItemName(this.materialCosts[this.indexById[itemId]][materialIndex * 2]),
						Integer.valueOf(this.materialCosts[this.indexById[itemId]][materialIndex * 2 + 1]));
	}

	public final int getItemCount() {
		return this.lastIndex + 1;
	}

	public final String getItemName(int itemId) {
		return itemId < 0 ? "" : this.itemNames[this.indexById[itemId]];
	}

	public final String getMissingMaterials(int itemId, int materialIndex) {
		StringBuffer sb = new StringBuffer();
		// Checks all five pairs. needed is the required count minus the owned count, so needing 3
		// while owning 1 appends a line for 2, and owning enough appends nothing.
		for (int i = 0; i < 5; i++) {
			int needed = this.materialCosts[this.indexById[itemId]][i * 2 + 1]
					- SaveManager.records[this.materialCosts[this.indexById[itemId]][i * 2]].count;
			if (needed > 0) {
				sb.append(StringResources.getFormattedString(
						R.string.s_materials2,
						getItemName(this.materialCosts[this.indexById[itemId]][i * 2]),
						Integer.valueOf(needed)));
			}
		}
		return sb.toString();
	}

	public final String getDescription(int itemId) {
		return this.descriptions[this.indexById[itemId]];
	}

	public final boolean hasEnoughMaterials(int itemId, int materialIndex) {
		// An empty pair reads records[0] against a required count of 0, so it always passes.
		return SaveManager.records[this.materialCosts[this.indexById[itemId]][materialIndex * 2]].count >= this.materialCosts[this.indexById[itemId]][materialIndex * 2 + 1];
	}

	public final int getItemType(int itemId) {
		return this.itemTypes[this.indexById[itemId]];
	}

	public final void equipToSlot(int itemId, int slotIndex) {
		// Melee weapons go to slot 100, type 6 to 101 and type 5 to 102. Type 7 goes to 104 when
		// slotIndex is 1 and to 103 otherwise. Any other type is not stored.
		if (isMeleeWeapon(itemId)) {
			SaveManager.saveData[100] = itemId;
		} else if (getItemType(itemId) == 6) {
			SaveManager.saveData[101] = itemId;
		} else if (getItemType(itemId) == 5) {
			SaveManager.saveData[102] = itemId;
		} else if (getItemType(itemId) == 7) {
			if (slotIndex == 1) {
				SaveManager.saveData[104] = itemId;
			} else {
				SaveManager.saveData[103] = itemId;
			}
			// When both accessory slots hold the same id and fewer than two are owned, the second
			// slot is set to 5000.
			if (SaveManager.saveData[103] == SaveManager.saveData[104]
					&& SaveManager.records[SaveManager.saveData[103]].count < 2) {
				SaveManager.saveData[104] = 5000;
			}
		}
	}

	public final int getAtkBonus(int itemId) {
		return this.atkBonus[this.indexById[itemId]];
	}

	public final int getDefBonus(int itemId) {
		return this.defBonus[this.indexById[itemId]];
	}

	public final int getSpeedBonus(int itemId) {
		return this.speedBonus[this.indexById[itemId]];
	}

	public final int getHpBonus(int itemId) {
		return this.hpBonus[this.indexById[itemId]];
	}

	public final int getSellPrice(int itemId) {
		return this.sellPrices[this.indexById[itemId]];
	}

	public final String getEffectName(int itemId) {
		// The effect name is the text before the first colon, trimmed; the value comes from the
		// second part, or is empty when there is no colon.
		String[] parts = this.effectTexts[this.indexById[itemId]].split(":");
		return parts == null ? "" : parts[0].trim();
	}

	public final String getEffectValue(int itemId) {
		String[] parts = this.effectTexts[this.indexById[itemId]].split(":");
		return parts.length >= 2 ? parts[1].trim() : "";
	}

	public final int getLevelRequired(int itemId) {
		return this.levelRequired[this.indexById[itemId]];
	}

	public final String getIconName(int itemId) {
		return this.iconNames[this.indexById[itemId]];
	}

	public final boolean isMeleeWeapon(int itemId) {
		return this.itemTypes[this.indexById[itemId]] == 2
				|| this.itemTypes[this.indexById[itemId]] == 3
				|| this.itemTypes[this.indexById[itemId]] == 4;
	}

	public final boolean isArmor(int itemId) {
		return this.itemTypes[this.indexById[itemId]] == 5
				|| this.itemTypes[this.indexById[itemId]] == 6;
	}

	public final boolean hasMaterials(int itemId) {
		boolean hasAny = false;
		for (int i = 0; i < 5; i++) {
			if (this.materialCosts[this.indexById[itemId]][i * 2] != 0) {
				hasAny = true;
				break;
			}
		}
		return hasAny;
	}

	public final boolean canCraft(int itemId) {
		boolean canCraft = false;
		// Returns false at the first pair the player cannot cover. Empty pairs always pass, so an
		// item with no materials can always be crafted.
		for (int i = 0; i < 5; i++) {
			if (!hasEnoughMaterials(itemId, i)) {
				return canCraft;
			}
		}
		canCraft = true;
		return canCraft;
	}

	public final boolean consumeMaterials(int itemId) {
		for (int i = 0; i < 5; i++) {
			// Subtracts every pair's count without checking, so canCraft should pass first or
			// counts can drop below zero. Empty pairs subtract 0 from records[0].
			SaveManager.records[this.materialCosts[this.indexById[itemId]][i * 2]].count -= this.materialCosts[this.indexById[itemId]][i * 2 + 1];
		}
		return true;
	}

	public final void equip(int itemId) {
		// Slot 0 means an accessory always lands in saveData[103].
		equipToSlot(itemId, 0);
	}
}
