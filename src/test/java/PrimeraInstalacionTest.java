/*
 * With server.xml deleted, paleta first opens the server configuration dialog, and accepting it
 * sets newConfig. The test then writes the configuration, clears the statics and reads it back,
 * checking that host, port, login, post and BackOnStart survive the round trip.
 */
import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JDialog;

import org.junit.Test;

public class PrimeraInstalacionTest extends Prueba {

    @Test
    public void sinServerXmlLaPrimeraInstalacionLoEscribe() throws Exception {
	new File("x:\\servers\\bin\\server.xml").delete();
	arrancaPaleta();
	JDialog d = dialogo("Configuración del servidor");
	texto(d, 0).setText("cti.local");
	texto(d, 1).setText("7071");
	pulsa(d, "Aceptar");
	pulsa(dialogo("Iniciar sesión"), "Cancelar");
	espera(() -> trucadas());
	assertTrue(paleta.newConfig);

	// Salir escribe server.xml cuando la configuración es nueva, y el próximo inicio lo lee todo
	paleta.sLogin = "ana";
	paleta.sPuestoTrabajo = "PT01";
	paleta.BackOnStart = false;
	new conf_xml().escriu();
	paleta.sHost = paleta.sLogin = paleta.sPuestoTrabajo = null;
	paleta.iPort = 0;
	paleta.BackOnStart = true;
	new conf_xml().llegeix(pal);
	assertEquals("cti.local", paleta.sHost);
	assertEquals(7071, paleta.iPort);
	assertEquals("ana", paleta.sLogin);
	assertEquals("PT01", paleta.sPuestoTrabajo);
	assertFalse(paleta.BackOnStart);
    }
}
