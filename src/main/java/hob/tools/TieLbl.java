/*
 * A tree label tie with a fixed name and info parameters; it is never dirty, so save never calls
 * onSave, and it keeps the base onSetName, so renames are refused.
 */
package hob.tools;

public class TieLbl extends Tie
{
protected String name;
protected String params;
protected boolean useRc;

// --- constructor ---

public TieLbl(DlgEditFig dg,int type,
	       String lblName,String lblParams,boolean useRc)
{
super(dg,type);
name=lblName;
this.params=lblParams;
this.useRc=useRc;
}

// --- name lbl ---

public String getName()
{
return name;
}

// --- createInfo ---

public final Pg createInfoPg()
{
return new PgInfo(params,null,useRc);
}

// --- dirty flag ---

public boolean isDirty()
{
return false;
}

//--------------------------------------------------------------------------

public void onSetDirty(boolean newDirty)
{
}

// --- save ---

public void onSave()
{
}

// --- create Sheet ---

public Sheet createSheet()
{
return new ShLbl(this);
}
}
