package hob.tools;

import hob.tools.logging.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**************************************************************************************/
/******* An abstract class that sub-classes ResourceBundle with a Hashtables **********/
/**************************************************************************************/
public abstract class HashtableResourceBundle extends ResourceBundle
    {
    protected Hashtable resData = new Hashtable();

    /**
    *   Add the data in bundles during instantiation
    **/
    protected abstract void getContents();

    /**
     * The abstract getContents runs before subclass field initialisers, so it must not rely on
     * subclass fields.
     */
    public HashtableResourceBundle ()
        {
        // get the data for a specific translation
        this.getContents();
        }

    protected final void put ( String strp_key, Object dsp_value)
        {
        // A later value for the same key replaces the earlier one. The duplicate is logged.
        Object ret = resData.put(strp_key, dsp_value);
        if(ret != null)
            {
            Log.ds_log.m_log (null, 900, "Duplicate resource - "+strp_key, "1001", null);
            }
        }

    @Override
    final public Object handleGetObject(String key)
        {
        Object oVal = resData.get(key);
        if(oVal == null)
            {
            // A key of the parent is left to the parent, which ResourceBundle asks on null.
            if(parent != null && parent.containsKey(key))
                {
                return(null);
                }
            StringBuilder strBuf = new StringBuilder();
            for  (int i = 0; i < key.length(); i++ )
                {
                // Other missing keys return their chars in hex, unpadded, e.g. "ab" gives "6162".
                strBuf.append(Integer.toHexString(key.charAt(i)));
                }
            Log.ds_log.m_info("Resource key missing - \\u"+strBuf);
            return(strBuf.toString());
            }
        return(oVal);
        }

    /**
    *   This enumeration is required because this class may have as a parent another class which based on the
    * results of getLocale, may or may not be a parent of this class. If a child class doesn't have a translation
    * for the locale the parent class is instantiated. If the parent class is instantiated however this class isn't,
    * therefore any keys that only this class has would not be available. SPECIFICALLY - get the enumeration on itself
    * and then get theparents enumeration and combine them.
    *
    **/
    @Override
    public java.util.Enumeration getKeys()
        {
        java.util.Enumeration enu = null;

        if(parent != null)
            {
            // The Hashtable merges duplicate keys. The stored values are never read.
            Hashtable temp = new Hashtable();
            for(Enumeration parentKeys = parent.getKeys(); parentKeys.hasMoreElements();)
                {
                temp.put(parentKeys.nextElement(), this);
                }
            for(Enumeration thisKeys = this.resData.keys();
                              thisKeys.hasMoreElements();)
                {
                temp.put(thisKeys.nextElement(), this);
                }
            enu = temp.keys();
            }
        else
            {
            enu = this.resData.keys();
            }

        return(enu);
        }

    }
