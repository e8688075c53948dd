/*
 * Checks that losing the server during an alerting call ends the session in paleta: an error in
 * the status bar, no call panels, and only session start enabled. It then restarts the server and
 * expects paleta, started with arguments, to log in again by itself with a new log.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class ConexionPerdidaTest extends Prueba {

    @Test
    public void alPerderLaConexionVuelveASinSesion() throws Exception {
	entra();
	servidor.ordre("entrante 600111");
	espera(() -> trucadas().size() == 1);
	servidor.para();
	espera(() -> estado().startsWith("Error: "));
	espera(() -> !paleta.connectat && trucadas().isEmpty());
	assertTrue(activo("MSesionIniciar"));
	for (String c : new String[] {"MSesionFinalizar", "MTelefonoMarcar", "BLlamar", "BEstado", "BDescolgar"})
	    assertFalse(c, activo(c));

	// paleta, iniciada con argumentos, se vuelve a conectar; el log anterior queda en sesion0.log
	arrancaServidor();
	esperaEstado("Sesión iniciada.");
	String anterior = new String(Files.readAllBytes(Paths.get("c:\\temp\\sesion0.log")), "UTF-8");
	String actual = new String(Files.readAllBytes(Paths.get("c:\\temp\\sesion.log")), "UTF-8");
	assertTrue(anterior.contains("<DevInterloc>\n600111\n"));
	assertFalse(actual.contains("600111"));
	assertTrue(actual.contains("<IniciarSesionAgenteResponse>"));
    }
}
