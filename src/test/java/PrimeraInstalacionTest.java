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

	// Salir escribe server.xml cuando la configuración es nueva
	new conf_xml().escriu();
	paleta.sHost = null;
	paleta.iPort = 0;
	new conf_xml().llegeix(pal);
	assertEquals("cti.local", paleta.sHost);
	assertEquals(7071, paleta.iPort);
    }
}
