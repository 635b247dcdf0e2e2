package hob.tools;

/**
 * Unchecked, so methods that throw it need not declare it.
 */
public class UnsupportedException extends RuntimeException
{
/**
 * Constructs an <code>UnsupportedException</code> with no detail message.
 */
public UnsupportedException()
{
super();
}

/**
 * Constructs an <code>UnsupportedException</code> with the
 * specified detail message.
 *
 * @param   s   the detail message
 */
public UnsupportedException(String s)
{
super(s);
}
}
