/*
 * Keeps item labels in a list and finds them by lexical type, or by type plus label text compared
 * ignoring case; getOrCreate adds a new label only when none matches.
 */
package app.dict.config;

import java.util.ArrayList;

public class ItemLabelList extends ArrayList<ItemLabel>
{
	public ItemLabel getOrCreate(LexicalType type, String label)
	{
		// A null label is treated as "", so it matches an existing empty label.
		if (label == null)
			label = "";
		ItemLabel itemLabel = findByTypeAndLabel(type, label);
		if (itemLabel == null)
		{
			itemLabel = new ItemLabel(type, label);
			add(itemLabel);
		}
		return itemLabel;
	}

	public ItemLabel findByType(LexicalType type)
	{
		for (ItemLabel itemLabel : this)
		{
			if (itemLabel.getType() == type)
				return itemLabel;
		}
		return null;
	}

	public ItemLabel findByTypeAndLabel(LexicalType type, String label)
	{
		for (ItemLabel itemLabel : this)
		{
			if (itemLabel.getType() == type && itemLabel.getLabel().equalsIgnoreCase(label))
				return itemLabel;
		}
		return null;
	}
}
