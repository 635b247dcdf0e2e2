package hob.tools;

import java.util.Hashtable;

/**
 * Member class.
**/
public class Member
{
	String mid;
	String dispName;
	PNode node;

	/** A schedule type. Only used if this member is a resource. (yet) **/
	public Hashtable[] schTypes;

	/** Rights that the member can hold. **/
	public boolean[] rights;

	/** A boolean used to indicate whether to inherit the groups this member belongs to. **/
	public boolean bInherit;

	/** An integer used to indicate how much to shift this member to front (to give it priority). **/
	public int iWeight;

	/** A Pnode list. If not null this list will be used to store the groups the member belongs to. **/
	public PNode groups;

	/**
	 * Setup a Member.
	 * @param mid MemberId. This cannot be null, so instead of null use "" at least.
	 * @param dispName Name of the member as it is displayed
	 * @param file Data file for the member. Supply null if you can't be bothered.
	 * @throws IllegalArgumentException
	**/
	public Member(String mid, String dispName, byte[] file)
	{
		// A null id is rejected, while a null display name becomes "", so both getters return
		// non-null.
		if ( mid == null )
			throw new IllegalArgumentException("The member id cannot be null");
		this.mid = mid;
		this.dispName = dispName == null ? "" : dispName;
		// Without a data file the member gets an empty PNode, so getNode() is never null after
		// construction.
		if ( file == null )
			node = new PNode();
		else
			node = new PNode(file);
	}

	/**
	 * Persistance hook used to load a Member.
	 * Does nothing by default.
	**/
	protected void load()
	{
	}

	/**
	 * Persistance hook used to save a Member.
	 * Does nothing by default.
	**/
	protected void save()
	{
	}

	/**
	 * Returns the member id.
	**/
	public final String getMID()
	{
		return mid;
	}

	/**
	 * Returns the name of the member as it is displayed.
	**/
	public final String getName()
	{
		return dispName;
	}

	/**
	 * Returns the PNode from which the member received the unique data.
	**/
	public final PNode getNode()
	{
		return node;
	}

	/**
	 * Returns a byte array of the unique data.
	**/
	public final byte[] getFile()
	{
		return getNode().toByteArray();
	}
}
