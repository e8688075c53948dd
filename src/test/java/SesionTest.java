/*
 * Checks one agent session, opened once for the class in inicia, across tests that share its state
 * and whose a_, b_ and c_ prefixes fix their run order: the screen after login, agent state
 * changes by button and after calls, and then the log file.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.AbstractButton;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SesionTest extends Prueba {

    @BeforeClass
    public static void inicia() throws Exception { entra(); }

    @Test
    public void a_sesionIniciada() {
	assertEquals("Sesión iniciada.", estado());
	assertTrue(activo("MSesionFinalizar"));
	assertTrue(activo("MTelefonoMarcar"));
	assertFalse(activo("MSesionIniciar"));
	assertTrue(pal.getTitle().endsWith(" - Ana Garcia Lopez"));
	assertEquals("32", pal.estadoAgente);
	assertTrue(servidor.recibidas.contains("GetEstadoAgente"));
	AbstractButton b = (AbstractButton) campo("BEstado");
	assertTrue(b.isEnabled() && icono(b).endsWith("sem_rojo.gif"));
    }

    @Test
    public void b_estadoDelAgente() {
	AbstractButton b = (AbstractButton) campo("BEstado");
	pulsa(b);
	// Each press flips the state between 32 and 48, with a green icon on 48 and a red one on 32;
	// espera waits for both.
	espera(() -> "48".equals(pal.estadoAgente) && icono(b).endsWith("sem_verde.gif"));
	pulsa(b);
	espera(() -> "32".equals(pal.estadoAgente) && icono(b).endsWith("sem_rojo.gif"));

	// tras un contacto (112) paleta pide FinalTAdmin por sí sola
	contacto();
	espera(() -> "48".equals(pal.estadoAgente) && servidor.recibidas.contains("FinalTAdmin"));

	// con readyExplicit, el agente lo pide con el botón
	paleta.readyExplicit = true;
	// The first contact already added FinalTAdmin, so the list is cleared for the check below to
	// see only the second contact.
	servidor.recibidas.clear();
	contacto();
	// With readyExplicit the state stays at 112 and the icon turns amber until the button is
	// pressed.
	espera(() -> "112".equals(pal.estadoAgente) && icono(b).endsWith("sem_ambar.gif"));
	assertFalse(servidor.recibidas.contains("FinalTAdmin"));
	pulsa(b);
	espera(() -> "48".equals(pal.estadoAgente) && servidor.recibidas.contains("FinalTAdmin"));
	paleta.readyExplicit = false;
    }

    /**
     * Runs one incoming call: the server console command makes it ring, then the test answers it,
     * waits for state 80, hangs up and waits until no call is left.
     */
    private static void contacto() {
	servidor.ordre("entrante 600111");
	espera(() -> activo("MTelefonoResponder"));
	pulsa("MTelefonoResponder");
	espera(() -> "80".equals(pal.estadoAgente));
	pulsa("MTelefonoColgar");
	espera(() -> trucadas().isEmpty());
    }

    @Test
    public void c_logDeLaSesion() throws Exception {
	String log = new String(Files.readAllBytes(Paths.get("c:\\temp\\sesion.log")), "UTF-8");
	assertTrue(log.contains("Enviat: <Request invokeId=\"10\">\n<IniciarSesionAgente>"));
	assertTrue(log.contains("<IniciarSesionAgenteResponse>"));
	assertTrue(log.contains("Enviat: <Request invokeID=\"19\">\n<GetEstadoAgente>"));
	assertTrue(log.contains("<GetEstadoAgenteResponse>\n<Resultado>\n1\n</Resultado>\n<Estado>\n32\n"));
    }
}
