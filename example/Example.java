import hob.tools.CHM;
import hob.tools.PNode;

/**
 * A few core calls of the library, with their results printed.
 * Run: mvn -q compile && java -cp target/classes example/Example.java
 */
public class Example
{
   public static void main(String[] args) throws Exception
   {
      // a configuration tree, written as XML and read back
      PNode root = new PNode();
      PNode session = root.getNode("sessions\\host1");
      session.writeString("address", "127.0.0.1", "");
      session.writeInt("port", 23, 0);
      String xml = new String(root.toByteArray(), "UTF-8");
      System.out.println("XML form:\n" + xml);

      PNode read = new PNode(xml.getBytes("UTF-8"));
      PNode host = read.getNode("sessions\\host1");
      System.out.println("read back: address=" + host.readString("address", "?")
            + " port=" + host.readInt("port", -1));

      // the same tree in the compact form
      read.bXML = false;
      System.out.println("compact form: " + new String(read.toByteArray(), "ISO-8859-1"));

      // base64 and tokens
      byte[][] b64 = new byte[1][];
      int[] len = new int[1];
      byte[] user = "user:secret".getBytes("US-ASCII");
      CHM.ConHTBa(user, user.length, b64, len);
      System.out.println("base64 of user:secret = " + new String(b64[0], 0, len[0], "US-ASCII"));
      System.out.println("tokens: " + String.join(",", CHM.tokenize("port=23 host=a", " ")));
   }
}
