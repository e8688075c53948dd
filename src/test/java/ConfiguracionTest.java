/*
 * Starts paleta with settings that hide the status and menu bars, forbid closing and place the
 * window at 40,30, then cancels the login and checks each setting, with no new configuration
 * flagged.
 */
import static org.junit.Assert.*;

import java.awt.Point;

import org.junit.Test;

public class ConfiguracionTest extends Prueba {

    @Test
    public void paletaSigueServerXml() throws Exception {
	configura("<StatusBar>false</StatusBar><MenuBar>false</MenuBar><PermiteCerrar>false</PermiteCerrar>"
		+ "<PosIzquierdaVentana>40</PosIzquierdaVentana><PosSuperiorVentana>30</PosSuperiorVentana>");
	arrancaPaleta();
	pulsa(dialogo("Iniciar sesión"), "Cancelar");
	espera(() -> trucadas());

	assertEquals("Servicios CTI", pal.getTitle());
	assertFalse(((java.awt.Component) campo("LStatus")).isVisible());
	assertFalse(((java.awt.Component) campo("jMenuBar1")).isVisible());
	assertFalse(activo("MSesionSalir"));
	assertEquals(new Point(40, 30), pal.getLocation());
	assertFalse(activo("MSesionFinalizar"));
	assertFalse(paleta.newConfig);
    }
}
