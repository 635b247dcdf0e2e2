package hob.zlib;

/**
 * Klasse: DEFLSTAT, Status des Deflate-Vorgangs (ZSTREAM.pDeflState).
 * Only inflate is implemented, so nothing reads its members.
 */

  public class DEFLSTAT {
  }
