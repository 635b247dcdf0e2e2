/*
 * Supplies the Spanish texts and dialog sizes for the tools resource bundle. getContents registers
 * each entry through the inherited put method, under the same keys that the German and English
 * bundles use. Values are strings, several of them patterns with numbered placeholders or choice
 * forms for a caller to fill in, plus java.awt.Dimension objects that give a dialog's width and
 * height. The dialog sizes and help paths here equal those of the English bundle.
 */
package hob.tools.res;

import hob.tools.HashtableResourceBundle;

import java.awt.Dimension;

public class ResTools_es extends HashtableResourceBundle {
	@Override
	protected final void getContents() {
	    // The spaces around the label are part of the value.
	    put("\u0100", "  Aceptar  ");
	    put("\u0101", "Cancelar");
	    put("\u011d", "Retry");
	    put("\u0102", "Si");
	    put("\u0103", "No");
	    put("\u0104","Ayuda");
	
	    // Stored as a Dimension object (width 420, height 210), not a string, so a caller must
	    // read it as an object.
	    put("\u0105", new Dimension(420,210));
	
	    put("\u0106", "Si a todo");
	    put("\u0107", "No a todo");
	    
	    put("\u0108", "Nuevo");
	    put("\u0109", "Eliminar");
	    put("\u010a", "Aplicar");
	    put("\u010b", "Deshacer");
	    put("\u010c", "Predeterminado");
	    put("\u010d", "Cerrar");    
	    put("\u010e", "Informaci\u00f3n");
	    // The two literals are joined with no space between them, so the stored text runs "...han
	    // cambiado.¿Desea guardar los cambios?".
	    put("\u010f", "Los datos han cambiado."+"\u00bfDesea guardar los cambios?");
	    put("\u0110", "HOBLink J-Term");
	    
	    put("\u0111", "Agregar");
	    put("\u0112", "Actualizar");
	    put("\u0113", "Eliminar");
	    put("\u0114", "Eliminar todo");
	    put("\u0115", "B\u00fasqueda");
	    
	    put("\u0116", "Cortar");
	    put("\u0117", "Copiar");
	    put("\u0118", "Copiar todo");
	    put("\u0119", "Copiar agregado");
	    put("\u011a", "Pegar");
	    // {0} follows "Copia" with no space. With {0} empty and {1} "Perfil", the text becomes
	    // "Copia de Perfil".
	    put("\u011b", "Copia{0} de {1}");
	    
	    put("\u011c", "Cerrar");
	    
	    // custom color dialog
	    put("\u01a0", "Di\u00e1logo Personalizado de Color"); 
	    put("\u01a1", "Rojo");
	    put("\u01a2", "Azul");
	    put("\u01a3", "Verde");
	    put("\u01a4", "Previsualizar");
	    put("\u01a5", "Colores Personalizados");    
	    
	    // printer configuration
	    put("\u0201", "Impresora Local");
	    put("\u0202", "Easy Print");
	    put("\u0203", "Impresiora LPR / LPD");
	    put("\u0204", "Impresora IP");
	    put("\u0205", "Imprimir a archivo");
	    put("\u0206", "Puerto");
	    put("\u0207", "Nombre:");
	    put("\u0208", "Controlador:");
	    put("\u020a", "Comentario:");
	    put("\u020b", "Direcci\u00f3n IP:");
	    put("\u020c", "Puerto IP:");
	    put("\u020d", "Cola de Impresi\u00f3n:");
	    put("\u020e", "Modo:");
	    put("\u020f", "Datos de buffer");
	    put("\u0210", "con tama\u00f1o 0 ");
	    put("\u0211", "con tama\u00f1o m\u00e1ximo");
	    
	    // The embedded newline puts the request for another name on a second line. {0} receives
	    // the name already in use.
	    put("\u0212", "El nombre \"{0}\" ya est\u00e1 en uso.\n"
	    															+"Por favor especifique un nombre diferente.");
	    put("\u0213", "Archivo:");
	    put("\u0214", "Agregar al Archivo");	    
	    put("\u0215", "Numeraci\u00f3n de Archivos");
	    put("\u0216", "Reemplazar");
	    put("\u0217", "...");
	    
	    put("\u0218", "Preguntar al usuario");
	    put("\u0219", "Imprimir a Puerto");
		    
	    put("\u021e", "Seleccionar Impresora");
	    put("\u021a", "Archivo");
	    put("\u021b", "Seleccionar Impresora de Windows");
	    put("\u021c", "Mostrar di\u00e1logo en la siguiente impresi\u00f3n");
	    put("\u021d", "a la impresora predeterminada de Windows");
	    put("\u021f", "Puerto de Impresora:");
	    put("\u0220", "Puerto Local IP:");
	    put("\u0222", "Usar Impresora:");	    
	    put("\u0223", "Usar Impresora predeterminada");
	    put("\u0224", "Preguntar al usuario");
	    put("\u0225", "Preguntar Siempre");
	    put("\u0226", "Otras");	
	    put("\u0227", "Nombre de Impresora de Windows:");
	    
	    // dialog sizes
	    put("\u0230", new Dimension(400,200));
	    put("\u0231", new Dimension(400,200));
	    put("\u0232", new Dimension(400,270));
	    put("\u0233", new Dimension(500,200));
	    put("\u0234", new Dimension(500,200));
	    put("\u0235", new Dimension(525,200));
	    put("\u0236", new Dimension(475,200));
	    put("\u0237", new Dimension(840,700 ));
	    
	    put("\u0250", "Ruta:");
	    put("\u0251", "Directorios:");
	    put("\u0252", "Mi PC");
	    
	    put("\u025a", "El nombre de pantalla ya est\u00e1 en uso, \u00bfdesea sobreescribir con esta pantalla?");
	    // The value starts with a space, which keeps it separated from text placed right before
	    // it.
	    put("\u025b", " Ha sido desconectada la conexi\u00f3n con el host");
	    
		put("\u0260", "JTerm no se ha iniciado. Inicie JTerm manualmente o cree un archivo de tipo startlauncher.properties."
				+" Presione el bot\u00f3n de Ayuda para m\u00e1s informaci\u00f3n");
	    put("\u0270", "La conexi\u00f3n {0} ha fallado: {1}");
	    
	    put("\u0300", "Agregar Extensi\u00f3n");
	    put("\u0301","Extensi\u00f3n:");
	    put("\u0302", "Aplicaci\u00f3n");
	    put("\u0303","Aplicaci\u00f3n:");
	    put("\u0304", "Extensiones de Archivo:");
	    put("\u0305", "Crear un Acceso en el Escritorio");
	    put("\u0306", "Crear un Acceso en el Men\u00fa Inicio");
	    put("\u0307", "Grupo de Programas:");
	    put("\u0308", "Com\u00fan");
	    put("\u0309", "Personal");
	    put("\u030a",
	    																					"Configuraciones del cliente True Windows");
	    
	    // input validation messages
	    put("\u0500","Por favor inserte un n\u00famero.");
		// {0} is the lower bound and {1} the upper bound.
		put("\u0501","Por favor inserte un n\u00famero entre {0} y {1}.");
		put("\u0502",
																		"Entre una cadena de exactamente {0} {0,choice,1#caracter|2#caracteres} de larga.");
		put("\u0503","Esta cadena no puede dejarse vac\u00eda.");
		put("\u0504",
																	"Esta cadena debe tener al menos {0} caracteres.");
		put("\u0505",
				"Esta cadena no puede exceder de {1} {1,choice,1#caracter|2#caracteres}.");
		
		put("\u0506","La impresora seleccionada no ha sido configurada correctamente."
				+" Utilize el bot\u00f3n Configurar para configurarla adecuadamente.");
		
		put("\u0507","La ruta es inv\u00e1lida o no existe.");
		put("\u0508",
				"La ruta no existe o no est\u00e1 utiliando correctamente la Convenci\u00f3n de Nombres Universales.");
		// The concatenation adds no space, so the question mark sign follows the period directly.
		// {0} receives the item that could not be accessed.
		put("\u0509", "{0} no es accesible."+"\u00bfIntentar nuevamente?");
		
    // Help roots are relative paths ending in a slash. They hold the same en paths as the English
    // bundle, so a page name appended to them resolves to the same file.
    put("HELPBASE", "help/en/JTerm/Content/");
    put("SHRHELPBASE", "help/en/JTerm/Content/shared/");
    put("HELPBASEJWT","help/en/jwt/Content/");
	}
}
