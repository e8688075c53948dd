/**
 * Builds the XML requests for an agent session and its calls, and sends each one at once through
 * paleta.commObj.envia. Every method fills one fixed Request template with a numeric invokeId
 * attribute, taking its values from its arguments or from static paleta fields. Free-text values
 * pass through escapaXml, while Long call ids are concatenated as they are. Only
 * finalizarSesionAgente and getObjetoAgente check paleta.connectat before sending.
 */
public class Request
 {
      // Escapa los caracteres especiales de XML en los valores de texto
      static String escapaXml(String valor)
       {
        // A null value comes back as null, and the caller's string concatenation then writes the
        // four letters null into the element.
        if (valor == null)
         return null;
        // The ampersand is replaced first so that the entities added by the later replacements are
        // not escaped again: a<b becomes a&lt;b, whereas replacing & last would turn it into
        // a&amp;lt;b.
        return valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("\"", "&quot;").replace("'", "&apos;");
       }

      void iniciarSesionAgente()
       {
        String xml;

        // IMPORTANTE COMPROBAR COMO ENCAPSULA EL <null\>
        // Averiguar si se necesita una indentaczi  y un '\n' despues de la etiqueta inicial y antes de la final

        int iniciar;
        // The boolean paleta.bIniPart is sent as 1 or 0 in iniciarParticipaciones.
        if (paleta.bIniPart == true)
         iniciar = 1;
        else
         iniciar = 0;

         // Login, password, resource and workstation are escaped. Unlike finalizarSesionAgente,
         // this request goes out without checking paleta.connectat.
         xml = "<Request invokeId=\"10\">\n" +
               "<IniciarSesionAgente>\n" +
               "<login>" + escapaXml(paleta.sLogin) + "</login>\n" +
               "<pwd>" + escapaXml(paleta.sPassw) + "</pwd>\n" +
               "<iniciarParticipaciones>" + iniciar + "</iniciarParticipaciones>\n" +
               "<recurso>" + escapaXml(paleta.sRecurso) + "</recurso>\n" +
               "<puestoTrabajo>" + escapaXml(paleta.sPuestoTrabajo) + "</puestoTrabajo>\n" +
               "</IniciarSesionAgente>\n" +
               "</Request>\n";

         paleta.commObj.envia(xml);
       }

      void finalizarSesionAgente()
       {
        String xml;
        // When paleta.connectat is false, nothing is sent and nothing is reported.
        if (paleta.connectat)
         {
          xml = "<Request invokeID=\"11\">\n" +
                      "<FinalizarSesionAgente>\n" + "<null/>\n" +
                      "</FinalizarSesionAgente>\n" + "</Request>\n";

          paleta.commObj.envia(xml);
         }
       }

      void getObjetoAgente()
       {
        String xml;
        if (paleta.connectat)
         {
          xml = "<Request invokeID=\"27\">\n" +
                      "<GetObjetoAgente>\n" + "<null/>" +
                      "</GetObjetoAgente>\n" + "</Request>\n";

          paleta.commObj.envia(xml);
         }
       }


      void aceptarLlamada(Long idCall)
       {
        String xml;
         // The Long id is concatenated as it is, so a null id is written as the text null. The
         // same holds for every call id in this class.
         xml = "<Request InvokeID=\"14\">\n" +
               "<AceptarLlamada>\n" +
               "<IdCall>" + idCall + "</IdCall>\n" +
               "</AceptarLlamada>\n" +
               "</Request>\n";

         paleta.commObj.envia(xml);
       }


      void colgarLlamada(Long idCall)
       {
         String xml;
         xml = "<Request invokeId=\"13\">\n" +
               "<ColgarLlamada>\n" +
               "<idCall>" + idCall + "</idCall>\n" +
               "</ColgarLlamada>\n" +
               "</Request>\n";

         paleta.commObj.envia(xml);
       }


      void llamar(String numTelefono)
       {
         String xml;
         // The phone number is the only method argument here that goes through escapaXml, so a
         // number holding & or < still yields well-formed XML.
         xml = "<Request invokeId=\"12\">\n" +
               "<RealizarLlamada>\n" +
               "<numTelefono>" + escapaXml(numTelefono) + "</numTelefono>\n" +
               "</RealizarLlamada>\n" +
               "</Request>\n";
         paleta.commObj.envia(xml);
       }

      void getPuestosTrabajo() {
        String xml;
        xml = "<Request invokeId=\"40\">\n" +
              "<GetPuestosTrabajo>\n" +
              "<null/>\n"+
              "</GetPuestosTrabajo>\n" +
              "</Request>\n";
        paleta.commObj.envia(xml);

      }//getPuestosTrabajo

      void recuperarLlamada(Long idCall)
       {
         String xml;
         xml = "<Request invokeId=\"20\">\n" +
               "<RecuperarLlamada>\n" +
               "<IdCall>" + idCall + "</IdCall>\n" +
               "</RecuperarLlamada>\n" +
               "</Request>\n";

         paleta.commObj.envia(xml);
       }

     void pausarLlamada(Long idCall)
       {
         String xml;
         // The element sent is AparcarLlamada, with invokeId 18.
         xml = "<Request invokeId=\"18\">\n" +
               "<AparcarLlamada>\n" +
               "<IdCall>" + idCall + "</IdCall>\n" +
               "</AparcarLlamada>\n" +
               "</Request>\n";

         paleta.commObj.envia(xml);
      }

      void conferenciarLlamada(Long idActiveCall, Long idHeldCall)
       {
        String xml;
         // The active and held call ids travel together in one ConferenciarLlamada element.
         xml = "<Request invokeId=\"15\">\n" +
               "<ConferenciarLlamada>\n" +
               "<IdActiveCall>" + idActiveCall + "</IdActiveCall>\n" +
               "<IdHeldCall>" + idHeldCall + "</IdHeldCall>\n" +
               "</ConferenciarLlamada>\n" +
               "</Request>\n";

         paleta.commObj.envia(xml);
       }

     void transferirLlamada(Long idActiveCall, Long idHeldCall)
       {
        String xml;
         // Same layout as conferenciarLlamada; only the element name and invokeId 16 differ.
         xml = "<Request invokeId=\"16\">\n" +
               "<TransferirLlamada>\n" +
               "<IdActiveCall>" + idActiveCall + "</IdActiveCall>\n" +
               "<IdHeldCall>" + idHeldCall + "</IdHeldCall>\n" +
               "</TransferirLlamada>\n" +
               "</Request>\n";

         paleta.commObj.envia(xml);
      }

     void setEstadoAgenteDisponible()
      {
        String xml;
        xml = "<Request invokeID=\"17\">\n" +
              "<SetEstadoAgente>\n" +
              "<Estado>48</Estado>\n" + // 48 --> Disponible
              "</SetEstadoAgente>\n" +
              "</Request>\n";

        paleta.commObj.envia(xml);
       }

    void getEstadoAgente()
      {
        String xml;
        xml = "<Request invokeID=\"19\">\n" +
              "<GetEstadoAgente>\n" +
              "<null/>\n" +
              "</GetEstadoAgente>\n" +
              "</Request>\n";

        paleta.commObj.envia(xml);
       }

    void setEstadoAgenteNoDisponible()
      {
        String xml;
        // Same request as setEstadoAgenteDisponible, but with state code 32 instead of 48.
        xml = "<Request invokeID=\"17\">\n" +
              "<SetEstadoAgente>\n" +
              "<Estado>32</Estado>\n" +
              "</SetEstadoAgente>\n" +
              "</Request>\n";
        paleta.commObj.envia(xml);
       }

    void finalTAdmin()
      {
        String xml;
        // This request reuses invokeID 17, the value both SetEstadoAgente requests also send.
        xml = "<Request invokeID=\"17\">\n" +
              "<FinalTAdmin>\n" +
              "<null/>\n" +
              "</FinalTAdmin>\n" +
              "</Request>\n";
        paleta.commObj.envia(xml);
      }
}
