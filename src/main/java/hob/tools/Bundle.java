/*
 * Loads the members of a bundle from an HlSet into a table keyed by lower-cased MID, with the
 * first loaded member as the main member (SM). initBundle() must run before any other call,
 * because the getters, getMember(null), the group lookups and cfg() all read sm, hlset or
 * nodeConn, which it sets. commit() writes only the SM back, and only while the dirty flag is set.
 */
package hob.tools;

import hob.hlc.HlSet;
import hob.hlc.Sat;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class manages a bundle of members loaded from an HlSet. The first file
 * of the list becomes the main member (SM).
 */
public class Bundle {
    public Bundle() {
    }

    /**
     * Stores the connection node, file name, SM type and HlSet, then builds and loads one Member
     * per triple from element 0 of what getfiles() returns. It returns that whole array and clears
     * dirty on success.
     */
    public Vector[] initBundle(String hxmlFNames[], int attrs[], String filename,
            PNode nodeConnect, HlSet hlset, String smMID,
            char smType)
            throws Exception {

        if (hlset == null)
            throw new IllegalArgumentException("HlSet cannot be null");

        this.filename = filename;

        this.nodeConn = nodeConnect;

        this.smType = smType;

        this.hlset = hlset;

        Vector allfiles[] = hlset.getfiles(smMID, hxmlFNames, attrs);

        if ((allfiles == null) || (allfiles.length < 1)) {
            throw new RuntimeException("ERROR: HlSet.getfiles() returned no files");
        }

        // triples of (MID, display name, file contents)
        Vector files = allfiles[0];

        // At least one triple and a multiple of three elements are required: six elements give two
        // members, while zero or four fail here before any member is built.
        if ((files.size() < 3) || ((files.size() % 3) != 0)) {
            throw new RuntimeException("ERROR: HlSet.getfiles() returned"
                    + " invalid data");
        }

        members = new Hashtable(files.size() / 3);

        for (int i = 0; i < files.size(); i += 3) {
            Member member = createMember((String) files.elementAt(i), (String) files.elementAt(i + 1),
                    (byte[]) files.elementAt(i + 2));

            member.load();

            if (i == 0)
                sm = member;

            // Keys are lower-cased with Locale.ENGLISH so getMember() ignores case; a later MID
            // that is equal ignoring case replaces the earlier entry, while sm stays the first
            // member.
            members.put(member.getMID().toLowerCase(Locale.ENGLISH), member);
        }

        dirty = false;

        return allfiles;
    }

    /**
     * @return the type of the SM
     */
    public final char getSMType() {
        return smType;
    }

    /**
     * @return the MID of the SM
     */
    public final String getSMid() {
        return sm.mid;
    }

    /**
     * methods for the LU connection
     */
    public final String getLUMID() {
        // The user name falls back to "guest" when the node has none; id and pw fall back to null.
        return nodeConn.readString("id", null);
    }

    public final String getLUName() {
        return nodeConn.readString("user", "guest");
    }

    public final String getLUPwd() {
        return nodeConn.readString("pw", null);
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Only when dirty: saves the SM and writes its bytes to the HlSet under the stored file name.
     * It returns the flag afterwards, so true means the commit failed and the error was shown in a
     * message box.
     */
    public boolean commit() {
        if (dirty) {
            try {
                sm.save();
                hlset.putfiles(sm.getMID(), new String[]{filename},
                        new byte[][]{sm.getFile()});
                dirty = false;
            } catch (Exception e) {
                System.err.println("ERROR committing bundle: " + e);
                ResourceBundle bundle = CHM.getResourceBundle("hob.hlc.res.RcHlSet");
                String msg = CHM.msgFormat(bundle, "\u0500", new Object[]{
                    e.getMessage()
                });
                MessageDialog.messageBox(AHM.getNearestFrame(null), msg, 196609);
            }
        }
        return dirty;
    }

    /**
     * A member is identified by its MID
     */
    public final Member getMember(String mid) {
        // A null MID yields the SM; otherwise the lookup is lower-cased like the keys built in
        // initBundle, and an unknown MID gives null.
        return (mid == null) ? sm : members.get(mid.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Get all members
     */
    public final Enumeration<Member> getMembers() {
        return members.elements();
    }

    /**
     * Bundle Listeners
     */
    public synchronized void addBundleListener(BundleListener l) {
        if (listeners == null)
            listeners = new Vector();

        listeners.addElement(l);
    }

    public synchronized void removeBundleListener(BundleListener l) {
        if (listeners != null)
            listeners.removeElement(l);
    }

    protected void fireBundleEvent() {
        Vector targets;

        synchronized (this) {
            if (listeners == null)
                return;
            // The copy is taken under the lock, so listeners run outside it and may add or remove
            // listeners during onBundleChange without changing this pass.
            targets = (Vector) listeners.clone();
        }

        for (int i = 0; i < targets.size(); i++)
            ((BundleListener) targets.elementAt(i)).onBundleChange();
    }

    /**
     * Configure the Sat
     *
     * @param vshell parent frame
     * @param sat    the Sat to initialize
     * @param params see hob.hlc.Sat.cfg
     */
    public void cfg(Frame vshell, Object sat, Hashtable<String, Bundle> params) {
        // Puts this bundle under the key "Bundle" in params, creating a table if none is given. It
        // passes the SM's MID and type, the HlSet and the node to the Sat, then notifies
        // listeners.
        if (params == null)
            params = new Hashtable<>(1);

        params.put("Bundle", this);

        ((Sat) sat).cfg(vshell, getMember(null).getMID(), getSMType(), hlset, nodeConn, params);
        fireBundleEvent();
    }

    /**
     * Create a Member object. Subclasses may override this to supply their
     * own Member type; initBundle() creates all members through it.
     */
    protected Member createMember(String mid, String dispName, byte file[]) {
        return new Member(mid, dispName, file);
    }

    /**
     * @return weighted-highest PNode (groups) inside this Bundle
     */
    public final PNode getGroups() {
        // Starts from the SM and switches only on a strictly higher iWeight, so ties keep the SM;
        // among members sharing a higher maximum, the first in the table's enumeration order wins.
        // getOwnerOfGrp() uses the same rule but returns the member.
        PNode groups = getMember(null).groups;
        int iWeight = getMember(null).iWeight;

        Enumeration enm = getMembers();
        while (enm.hasMoreElements()) {
            Member member = (Member) enm.nextElement();

            if (member.iWeight > iWeight) {
                groups = member.groups;
                iWeight = member.iWeight;
            }
        }
        return groups;
    }

    /**
     * @return weighted-highest Member (groups) inside this Bundle
     */
    public final Member getOwnerOfGrp() {
        Member member = getMember(null);
        int iWeight = getMember(null).iWeight;

        Member tmpMember;
        Enumeration enm = getMembers();
        while (enm.hasMoreElements()) {
            tmpMember = (Member) enm.nextElement();

            if (tmpMember.iWeight > iWeight) {
                member = tmpMember;
                iWeight = tmpMember.iWeight;
            }
        }
        return member;
    }

    protected boolean dirty;

    protected PNode nodeConn;

    protected String filename;

    protected char smType;

    protected HlSet hlset;

    protected Hashtable<String, Member> members;

    protected Member sm;

    /**
     * Created on the first addBundleListener() and accessed under this object's lock.
     */
    protected Vector<BundleListener> listeners;
}
