/*
 * Stand-in for the maker's certificate store handle (hob.ssl.HSISTR), which can't be had.
 * I_sec_provider.m_get_hsistr returns it; no member is called.
 */
package hob.ssl;

public class HSISTR
{
}
