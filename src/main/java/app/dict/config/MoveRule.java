/*
 * Pairs a position relative to senses with a move target; the position is fixed at construction,
 * and only the target can change.
 */
package app.dict.config;

public class MoveRule
{
	private MoveTarget target;
	private SenseOrder position;
	
	public MoveRule(SenseOrder position, MoveTarget target)
	{
		this.position = position;
		this.target = target;
	}
	
	public MoveTarget getTarget()
	{
		return target;
	}
	
	public SenseOrder getPosition()
	{
		return position;
	}

	public void setTarget(MoveTarget target)
	{
		this.target = target;
	}
}
