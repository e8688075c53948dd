/*
 * Starts paleta with no server listening, expects the connection error, then expects login once
 * the server starts.
 */
import org.junit.Test;

public class SinServidorTest extends Prueba {

    @Test
    public void reintentaHastaQueElServidorEscucha() throws Exception {
	configura("");
	arrancaPaleta("ana", "1234", "PT01");
	esperaEstado("Error conectando al servidor: localhost");
	arrancaServidor();
	esperaEstado("Sesión iniciada.");
    }
}
