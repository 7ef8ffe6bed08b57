/*
 * Keeps move rules keyed by SenseOrder position and finds them by a linear search.
 */
package app.dict.config;

import java.util.ArrayList;

public class MoveRuleList extends ArrayList<MoveRule>
{
	public void addMove(SenseOrder position, MoveTarget target)
	{
		add(new MoveRule(position, target));
	}

	/**
	 * Updates the first rule for position or adds one, so rules set this way stay one per
	 * position, while addMove alone can add duplicates.
	 */
	public void setMove(SenseOrder position, MoveTarget target)
	{
		MoveRule rule = findByPosition(position);
		if (rule == null)
			addMove(position, target);
		else
			rule.setTarget(target);
	}
	
	public MoveRule findByPosition(SenseOrder position)
	{
		for (MoveRule rule : this)
		{
			if (rule.getPosition() == position)
				return rule;
		}
		return null;
	}

	/**
	 * Returns MoveTarget.NONE when no rule exists for position.
	 */
	public MoveTarget getMove(SenseOrder position)
	{
		MoveRule rule = findByPosition(position);
		return rule != null ? rule.getTarget() : MoveTarget.NONE;
	}
}
