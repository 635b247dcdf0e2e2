/*
 * Stand-in for the maker's own SSL stack (hob.comm.sec), which can't be had. CHM loads it by name
 * when Startup.use_javaSSL is off; it does what Sec_jssl does.
 */
package hob.comm;

public class sec extends Sec_jssl
{
}
