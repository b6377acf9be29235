/*
 * Integration tests that start an embedded EJB container with remote access, look up the remote
 * business interface over ejbd, and call each service operation through it. Small helpers build
 * XMLBeans requests and return the error or result. bd reads the in-memory H2 database directly to
 * check stored columns, and it also rewrites configuration rows between calls. All tests share one
 * container, one naming context and one remote reference, created once in arrencar and released in
 * aturar. They also share the database, so tests assert on their own ids, and where a global count
 * matters they first take a snapshot or drain pending work.
 */
package cat.gencat.justicia.sse.ejb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cat.gencat.justicia.sse.model.xmlbeans.Accio;
import cat.gencat.justicia.sse.model.xmlbeans.AccioRetorn;
import cat.gencat.justicia.sse.model.xmlbeans.Criteri;
import cat.gencat.justicia.sse.model.xmlbeans.DadesError;
import cat.gencat.justicia.sse.model.xmlbeans.I010A002ESTADISTIQUESREQUESTDocument;
import cat.gencat.justicia.sse.model.xmlbeans.I010A002ESTADISTIQUESRESPONSEDocument;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioAltaLotSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioAltaPeticioSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioCancelaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioComprovarPeticioSignada;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioConsultaDadesPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioDesarDocumentEdicio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioFinalitzarPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioLlistaPeticionsDisponibles;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioModificarUrgenciaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioObtenirDocumentEdicio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioTancarPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornAltaLotSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.RetornCancelaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornComprovarPeticioSignada;
import cat.gencat.justicia.sse.model.xmlbeans.RetornConsultaDadesPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornObtenirDocumentEdicio;
import cat.gencat.justicia.sse.util.TimerUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.InitialContext;

import org.apache.xmlbeans.XmlObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Proves de cada operacio de l'EJB, cridat per ejbd des del contenidor arrencat dins la prova.
 */
public class SSEEJBBeanTest {

  /**
   * Static, so the single container started before the first test serves every test method until
   * the last one finishes.
   */
  private static EJBContainer container;
  private static InitialContext context;
  private static ISSEEJBRemote sse;

  @BeforeClass
  public static void arrencar() throws Exception {
    Properties propietats = new Properties();
    // Remotable mode starts an ejbd listener inside the embedded container, and the client URL
    // below must use the same port, 4211, or the lookup cannot connect.
    propietats.put("openejb.embedded.remotable", "true");
    propietats.put("ejbd.port", "4211");
    container = EJBContainer.createEJBContainer(propietats);
    Properties client = new Properties();
    // RemoteInitialContextFactory sends lookups through the ejbd listener rather than the in-JVM
    // registry.
    client.put("java.naming.factory.initial", "org.apache.openejb.client.RemoteInitialContextFactory");
    client.put("java.naming.provider.url", "ejbd://localhost:4211");
    context = new InitialContext(client);
    // The service is looked up as the bean name with a Remote suffix; testPerHomeIInterficie uses
    // the RemoteHome suffix for the home interface.
    sse = (ISSEEJBRemote) context.lookup("SSEEJBBeanRemote");
  }

  @AfterClass
  public static void aturar() {
    // Runs once after every test in the class has finished, shutting down the beans started in
    // arrencar.
    container.close();
  }

  // --- ajudes ---

  private static PeticioAltaPeticioSignatura peticio(String app, String... codisAccio) {
    // Builds a valid request for the given origin app with one action per code, numbered 1, 2, ...
    // in argument order and assigned to jutge0, jutge1, and so on. For example, peticio("APP2",
    // "VISAR", "SIGNAR") gives VISAR order 1 for jutge0 and SIGNAR order 2 for jutge1.
    PeticioAltaPeticioSignatura alta = PeticioAltaPeticioSignatura.Factory.newInstance();
    alta.setCodiAppOrigenPeticio(app);
    alta.setDescripcioPeticio("Interlocutoria");
    alta.setUsuOrigenPeticio("usu1");
    alta.setTipusPeticio("SIG");
    alta.setUrgenciaPeticio("N");
    alta.setNomFitxer("doc.pdf");
    // The content embeds the app code, so testDescarregarDocument can compare the downloaded bytes
    // with "document APP1".
    alta.setDocumentPeticio(("document " + app).getBytes());
    for (int i = 0; i < codisAccio.length; i++) {
      Accio accio = alta.addNewAccions();
      accio.setCodiAccio(codisAccio[i]);
      accio.setOrdreAccio(i + 1);
      accio.setCodiUsuari("jutge" + i);
    }
    return alta;
  }

  /**
   * Appends one criterion; the service checks both its code and its value, as testAltaErrors
   * shows.
   */
  private static void criteri(PeticioAltaPeticioSignatura alta, String codi, String valor) {
    Criteri criteri = alta.addNewCriteris();
    criteri.setCodiCriteri(codi);
    criteri.setValorCriteri(valor);
  }

  /**
   * Creates a pending APP1 request with a single SIGNAR action, and fails the calling test at once
   * if no id comes back, so later steps never run with a null id.
   */
  private static String alta() {
    String id = sse.altaPeticioSignatura(peticio("APP1", "SIGNAR")).getIdPeticioSignatura();
    assertNotNull(id);
    return id;
  }

  /**
   * Moves a request to the given state through the test-only finalize operation and returns the
   * error, which is null on success. The signature sent is "signatura " plus the id, and later
   * tests compare stored tickets and uploaded files against those same bytes.
   */
  private static DadesError finalitzar(String id, String estat) {
    PeticioFinalitzarPeticio finalitzar = PeticioFinalitzarPeticio.Factory.newInstance();
    finalitzar.setIdPeticioSignatura(id);
    finalitzar.setEstat(estat);
    finalitzar.setSignatura(("signatura " + id).getBytes());
    return sse.desarFinalitzarPeticioTest(finalitzar).getError();
  }

  /**
   * Returns an id already in the SIGNAT state, asserting that finalizing succeeded.
   */
  private static String signada() {
    String id = alta();
    assertNull(finalitzar(id, "SIGNAT"));
    return id;
  }

  /**
   * Files are always requested. tornaTiquet is set only when non-null, and
   * testConsultarDadesPeticio shows that with it left unset the signature ticket is not returned.
   */
  private static RetornConsultaDadesPeticio consulta(String app, String id, String tornaTiquet) {
    PeticioConsultaDadesPeticio consulta = PeticioConsultaDadesPeticio.Factory.newInstance();
    consulta.setAplicacioOrigen(app);
    consulta.setIdPeticioSignatura(id);
    consulta.setTornaFitxers("S");
    if (tornaTiquet != null)
      consulta.setTornaTiquet(tornaTiquet);
    return sse.consultarDadesPeticio(consulta);
  }

  /**
   * Tests check membership in this list, not its size, because other tests add requests to the
   * same database.
   */
  private static List<String> disponibles(String app) {
    PeticioLlistaPeticionsDisponibles llista = PeticioLlistaPeticionsDisponibles.Factory.newInstance();
    llista.setCodiAppOrigenPeticio(app);
    return sse.consultarLlistaPeticionsDisponibles(llista).getIdsList();
  }

  private static RetornComprovarPeticioSignada comprovar(String id) {
    PeticioComprovarPeticioSignada comprovar = PeticioComprovarPeticioSignada.Factory.newInstance();
    comprovar.setIdPeticio(id);
    return sse.comprovarPeticioSignada(comprovar);
  }

  /**
   * The app must be the one that created the request; another app gets SSE-005, as
   * testCanvisEstatErrors expects.
   */
  private static DadesError tancar(String id, String app) {
    PeticioTancarPeticio tancar = PeticioTancarPeticio.Factory.newInstance();
    tancar.setIdPeticioSignatura(id);
    tancar.setCodiAppOrigenPeticio(app);
    return sse.tancarPeticio(tancar).getError();
  }

  private static DadesError modificarUrgencia(String id, String urgencia) {
    PeticioModificarUrgenciaPeticio modificar = PeticioModificarUrgenciaPeticio.Factory.newInstance();
    modificar.setIdPeticioSignatura(id);
    modificar.setUrgenciaPeticio(urgencia);
    return sse.modificarUrgenciaPeticio(modificar).getError();
  }

  /**
   * Always cancels as APP1 and user usu1, passing indConjunt through unchanged. testCancelaPeticio
   * shows that "S" with a mixed list cancels nothing, while "N" handles each id on its own.
   */
  private static RetornCancelaPeticio cancelar(String indConjunt, String... ids) {
    PeticioCancelaPeticio cancela = PeticioCancelaPeticio.Factory.newInstance();
    cancela.setCodiAppOrigen("APP1");
    cancela.setCodiUsuari("usu1");
    cancela.setNomUsuari("Usuari u");
    cancela.setIndConjunt(indConjunt);
    for (String id : ids)
      cancela.addIdPeticio(id);
    return sse.cancelaPeticio(cancela);
  }

  private static RetornObtenirDocumentEdicio descarregar(String id) {
    PeticioObtenirDocumentEdicio obtenir = PeticioObtenirDocumentEdicio.Factory.newInstance();
    obtenir.setIdPeticio(id);
    return sse.descarregarDocument(obtenir);
  }

  /**
   * Sends only the start date, as a string the service parses itself, so
   * testMonitoritzaSignaturesErrors can send a malformed date or none at all.
   */
  private static I010A002ESTADISTIQUESRESPONSEDocument monitoritzar(String dataInici) {
    I010A002ESTADISTIQUESREQUESTDocument peticio = I010A002ESTADISTIQUESREQUESTDocument.Factory.newInstance();
    peticio.addNewI010A002ESTADISTIQUESREQUEST().setPDATINI(dataInici);
    return sse.monitoritzaSignatures(peticio);
  }

  /** Primera columna de la primera fila, llegida directament de la base de dades. */
  private static Object bd(String sql, Object... parametres) throws Exception {
    // Reaches the same named in-memory H2 database as the embedded container, which runs in the
    // same JVM, so it sees the data the beans wrote.
    try (Connection connexio = DriverManager.getConnection("jdbc:h2:mem:sse", "sa", "");
        PreparedStatement sentencia = connexio.prepareStatement(sql)) {
      // JDBC parameters are 1-based, hence i + 1. Callers convert string ids with Long.valueOf
      // before binding.
      for (int i = 0; i < parametres.length; i++)
        sentencia.setObject(i + 1, parametres[i]);
      // execute returns false for an update, so propietat gets null back; a query falls through to
      // read its result.
      if (!sentencia.execute())
        return null;
      ResultSet resultat = sentencia.getResultSet();
      // Only the first column of the first row is read. Both an empty result and a SQL NULL give
      // null, which idTiquetPujat's callers read as "not uploaded".
      return resultat.next() ? resultat.getObject(1) : null;
    }
  }

  /** Textos dels elements amb aquest nom: la resposta de monitoritzacio va sense espai de noms. */
  private static List<String> valors(XmlObject resposta, String element) {
    // getElementsByTagName matches the bare name, which works because the response carries no
    // namespace. An element without children gives an empty string, so there is one entry per
    // element and the list size can be compared with the Item count.
    NodeList nodes = ((Document) resposta.getDomNode()).getElementsByTagName(element);
    List<String> valors = new ArrayList<String>();
    for (int i = 0; i < nodes.getLength(); i++)
      valors.add(nodes.item(i).hasChildNodes() ? nodes.item(i).getFirstChild().getNodeValue() : "");
    return valors;
  }

  /**
   * The service picks up the new value on its next call. Callers restore the row in a finally
   * block because the database is shared with later tests.
   */
  private static void propietat(String codi, String valor) throws Exception {
    bd("update Ssetbpropietat set valor = ? where codi = ?", valor, codi);
  }

  /**
   * Requests made through signada have a single action, so the one row read belongs to that
   * action.
   */
  private static String idTiquetPujat(String idPeticio) throws Exception {
    return (String) bd("select idDocumentumTicket from SsetbpeticioAccio where idPeticio = ?", Long.valueOf(idPeticio));
  }

  /**
   * Checks only the return code; the message names the expected code if no error came back at all.
   */
  private static void assertError(String codi, DadesError error) {
    assertNotNull("s'esperava l'error " + codi, error);
    assertEquals(codi, error.getCodiRetorn());
  }

  // --- test ---

  @Test
  public void testPerHomeIInterficie() throws Exception {
    // Reaches the service through the home interface's create() and through the business interface
    // from arrencar; both must return the same fixed text.
    SSEEJBRemote remot = ((SSEEJBRemoteHome) context.lookup("SSEEJBBeanRemoteHome")).create();
    assertEquals("testEJB, base de dades SSE disponible", remot.test());
    assertEquals("testEJB, base de dades SSE disponible", sse.test());
  }

  // --- alta ---

  @Test
  public void testAltaPeticioSignatura() throws Exception {
    PeticioAltaPeticioSignatura primera = peticio("APP1", "SIGNAR");
    criteri(primera, "DATA_LIMIT", "31/01/2027");
    criteri(primera, "PROC_NUM", "125");
    PeticioAltaPeticioSignatura segona = peticio("APP2", "VISAR", "SIGNAR");
    criteri(segona, "CODI_LOT", "7");
    // The database is read directly afterwards, because the response carries only the id.
    String id1 = sse.altaPeticioSignatura(primera).getIdPeticioSignatura();
    String id2 = sse.altaPeticioSignatura(segona).getIdPeticioSignatura();
    assertNotNull(id1);
    assertNotEquals(id1, id2);
    // The PROC_NUM text "125" is stored as the number 125 in the detail row, so the value is
    // converted, not copied as text.
    assertEquals(125, bd("select d.procNum from Ssetbpeticio p join SsetbpeticioDetall d on d.idPeticioDetall = p.idPeticioDetall where p.idPeticio = ?", Long.valueOf(id1)));
    // CODI_LOT is stored with the app code in front: APP2 plus 7 gives APP27.
    assertEquals("APP27", bd("select d.codiLot from Ssetbpeticio p join SsetbpeticioDetall d on d.idPeticioDetall = p.idPeticioDetall where p.idPeticio = ?", Long.valueOf(id2)));
    // Each of the second request's two actions gets its own row.
    assertEquals(2L, bd("select count(*) from SsetbpeticioAccio where idPeticio = ?", Long.valueOf(id2)));
  }

  @Test
  public void testAltaLotSignatura() {
    PeticioAltaLotSignatura lot = PeticioAltaLotSignatura.Factory.newInstance();
    lot.addNewPeticioAlta().set(peticio("APP1", "SIGNAR"));
    lot.addNewPeticioAlta().set(peticio("APP1", "VISAR"));
    RetornAltaLotSignatura retorn = sse.altaLotSignatura(lot);
    assertNull(retorn.getError());
    // A set size of 2 proves the two returned ids are distinct, not just that two ids came back.
    assertEquals(2, new java.util.HashSet<String>(retorn.getIdPeticioSignaturaList()).size());
  }

  @Test
  public void testAltaErrors() throws Exception {
    PeticioAltaPeticioSignatura senseAccions = peticio("APP1", "SIGNAR");
    // Removing the only action leaves a request the service rejects as invalid input.
    senseAccions.removeAccions(0);
    assertError("SSE-001", sse.altaPeticioSignatura(senseAccions).getError());
    PeticioAltaPeticioSignatura desconegut = peticio("APP1", "SIGNAR");
    criteri(desconegut, "COLOR", "blau");
    assertError("SSE-002", sse.altaPeticioSignatura(desconegut).getError());
    PeticioAltaPeticioSignatura malNumero = peticio("APP1", "SIGNAR");
    criteri(malNumero, "PROC_NUM", "dotze");
    assertError("SSE-003", sse.altaPeticioSignatura(malNumero).getError());
    // An unknown origin app gives SSE-006, and an unknown action code gives SSE-007.
    assertError("SSE-006", sse.altaPeticioSignatura(peticio("NOAPP", "SIGNAR")).getError());
    assertError("SSE-007", sse.altaPeticioSignatura(peticio("APP1", "BALLAR")).getError());
    // The count is taken before the batch, so the check below does not depend on rows left by
    // other tests.
    Object desades = bd("select count(*) from Ssetbpeticio");
    PeticioAltaLotSignatura lot = PeticioAltaLotSignatura.Factory.newInstance();
    lot.addNewPeticioAlta().set(peticio("APP1", "SIGNAR"));
    lot.addNewPeticioAlta().set(peticio("NOAPP", "SIGNAR"));
    assertError("SSE-006", sse.altaLotSignatura(lot).getError());
    // The batch's first request is valid, yet nothing is stored: one failing element leaves the
    // whole batch unsaved.
    assertEquals(desades, bd("select count(*) from Ssetbpeticio"));
  }

  // --- seguiment i finalitzacio ---

  @Test
  public void testConsultarDadesPeticio() {
    PeticioAltaPeticioSignatura alta = peticio("APP1", "VISAR", "SIGNAR");
    // The orders reverse the array positions, so VISAR gets order 2 and SIGNAR gets order 1.
    alta.getAccionsArray(0).setOrdreAccio(2);
    alta.getAccionsArray(1).setOrdreAccio(1);
    String id = sse.altaPeticioSignatura(alta).getIdPeticioSignatura();
    RetornConsultaDadesPeticio pendent = consulta("APP1", id, null);
    assertEquals("PENDENT", pendent.getCodiEstat());
    // Actions come back sorted by order, so SIGNAR, with order 1, is first even though it was sent
    // second.
    assertEquals("SIGNAR", pendent.getAccionsArray(0).getCodiAccioSolicitada());
    assertEquals("VISAR", pendent.getAccionsArray(1).getCodiAccioSolicitada());
    // Nothing has been done yet, so no action has an effective code.
    assertNull(pendent.getAccionsArray(0).getCodiAccioEfectuada());

    assertNull(finalitzar(id, "SIGNAT"));
    RetornConsultaDadesPeticio signada = consulta("APP1", id, "S");
    assertEquals("SIGNAT", signada.getCodiEstat());
    // l'accio actual es la primera enviada (ordre 2)
    AccioRetorn accio = signada.getAccionsArray(1);
    assertEquals("VISAR", accio.getCodiAccioEfectuada());
    assertNotNull(accio.getData());
    // The end of validity must come after the action date.
    assertTrue(accio.getDataFiValidesa().after(accio.getData()));
    // With tornaTiquet "S", the ticket is exactly the bytes finalitzar sent.
    assertArrayEquals(("signatura " + id).getBytes(), accio.getTiquetSignatura());
    assertTrue(accio.getValidesaSignatura());
    assertNull(signada.getAccionsArray(0).getCodiAccioEfectuada());
    // Without tornaTiquet, the same ticket is left out of the response.
    assertFalse(consulta("APP1", id, null).getAccionsArray(1).isSetTiquetSignatura());
  }

  @Test
  public void testConsultarLlistaPeticionsDisponibles() {
    String id = alta();
    // A pending request is not listed. Once in VALIDA it is listed, but only for its own app.
    assertFalse(disponibles("APP1").contains(id));
    assertNull(finalitzar(id, "VALIDA"));
    assertTrue(disponibles("APP1").contains(id));
    assertFalse(disponibles("APP2").contains(id));
  }

  @Test
  public void testComprovarPeticioSignada() {
    String id = alta();
    assertFalse(comprovar(id).getPeticioSignada());
    assertNull(finalitzar(id, "SIGNAT"));
    assertTrue(comprovar(id).getPeticioSignada());
  }

  @Test
  public void testDesarFinalitzarPeticioTestEntornProduccio() {
    String id = alta();
    // The service reads this system property in the same JVM. JUPRO makes the test-only finalize
    // refuse with SSE-004, and the finally block clears the property for later tests.
    System.setProperty("entorn", "JUPRO");
    try {
      assertError("SSE-004", finalitzar(id, "SIGNAT"));
    } finally {
      System.clearProperty("entorn");
    }
    // The refused call left the request pending.
    assertEquals("PENDENT", consulta("APP1", id, null).getCodiEstat());
  }

  @Test
  public void testSeguimentErrors() {
    String id = alta();
    // A missing id and an existing id asked for by another app both give SSE-005.
    assertError("SSE-005", consulta("APP1", "999999", null).getError());
    assertError("SSE-005", consulta("APP2", id, null).getError());
    // A request with no fields at all fails validation with SSE-001 rather than failing the
    // lookup.
    assertError("SSE-001", sse.consultarDadesPeticio(PeticioConsultaDadesPeticio.Factory.newInstance()).getError());
    // A non-numeric id is reported as a missing request, not as invalid input.
    assertError("SSE-005", finalitzar("abc", "SIGNAT"));
    // ACABADA is refused as a target state for a pending request.
    assertError("SSE-008", finalitzar(id, "ACABADA"));
    assertError("SSE-005", comprovar("999999").getError());
    PeticioLlistaPeticionsDisponibles llista = PeticioLlistaPeticionsDisponibles.Factory.newInstance();
    llista.setCodiAppOrigenPeticio("NOAPP");
    assertError("SSE-006", sse.consultarLlistaPeticionsDisponibles(llista).getError());
  }

  // --- urgencia, tancament i cancel.lacio ---

  @Test
  public void testModificarUrgenciaPeticio() throws Exception {
    String id1 = alta();
    String id2 = alta();
    assertNull(modificarUrgencia(id1, "U"));
    assertNull(modificarUrgencia(id2, "A"));
    // Each request is updated on its own, and the stored column holds the code as sent.
    assertEquals("U", bd("select urgencia from Ssetbpeticio where idPeticio = ?", Long.valueOf(id1)));
    assertEquals("A", bd("select urgencia from Ssetbpeticio where idPeticio = ?", Long.valueOf(id2)));
  }

  @Test
  public void testTancarPeticio() {
    String id = signada();
    assertTrue(disponibles("APP1").contains(id));
    // Closing a signed request removes it from the available list; closing a pending one gives
    // SSE-008, as testCanvisEstatErrors expects.
    assertNull(tancar(id, "APP1"));
    assertEquals("TANCADA", consulta("APP1", id, null).getCodiEstat());
    assertFalse(disponibles("APP1").contains(id));
  }

  @Test
  public void testCancelaPeticio() {
    String pendent = alta();
    String signada = signada();
    // With a signed id and a missing id in the list, joint mode cancels none of them, not even the
    // pending one.
    RetornCancelaPeticio conjunt = cancelar("S", pendent, signada, "999999");
    assertEquals(0, conjunt.getNumCancelades());
    assertEquals("PENDENT", consulta("APP1", pendent, null).getCodiEstat());

    // In individual mode each id falls into exactly one outcome: the pending one is cancelled, the
    // signed one is not cancelled, and 999999 is missing. The last two are also returned by code.
    RetornCancelaPeticio retorn = cancelar("N", pendent, signada, "999999");
    assertEquals(1, retorn.getNumCancelades());
    assertEquals(1, retorn.getNumNoCancelat());
    assertEquals(1, retorn.getNumInexistents());
    assertEquals(Arrays.asList(signada), retorn.getCodisNoCancelatList());
    assertEquals(Arrays.asList("999999"), retorn.getCodisInexistentsList());
    assertEquals("CANCELADA", consulta("APP1", pendent, null).getCodiEstat());
    // The signed request keeps its state.
    assertEquals("SIGNAT", consulta("APP1", signada, null).getCodiEstat());
  }

  @Test
  public void testCanvisEstatErrors() {
    String pendent = alta();
    assertError("SSE-005", modificarUrgencia("999999", "U"));
    assertError("SSE-008", tancar(pendent, "APP1"));
    // Closing another app's signed request reports SSE-005, the same code as for a missing id.
    assertError("SSE-005", tancar(signada(), "APP2"));
    // The refused close left the pending request unchanged.
    assertEquals("PENDENT", consulta("APP1", pendent, null).getCodiEstat());
  }

  // --- document en edicio ---

  @Test
  public void testDescarregarDocument() {
    String id = alta();
    RetornObtenirDocumentEdicio retorn = descarregar(id);
    assertArrayEquals("document APP1".getBytes(), retorn.getDadesDocumentPeticio());
    // A request that was never edited still returns the observation "Document modificat" along
    // with its original bytes.
    assertEquals("Document modificat", retorn.getObservacionsEdicio());
    assertError("SSE-005", descarregar("999999").getError());
  }

  @Test
  public void testPujarDocument() {
    String id = alta();
    PeticioDesarDocumentEdicio desar = PeticioDesarDocumentEdicio.Factory.newInstance();
    desar.setIdPeticio(id);
    desar.setDadesDocumentPeticio("document editat".getBytes());
    desar.setObservacionsEdicio("Canvi del peu");
    desar.setCodiUsuari("EDITOR1");
    // The upload replaces the bytes and observations that later downloads return.
    assertNull(sse.pujarDocument(desar).getError());
    RetornObtenirDocumentEdicio retorn = descarregar(id);
    assertArrayEquals("document editat".getBytes(), retorn.getDadesDocumentPeticio());
    assertEquals("Canvi del peu", retorn.getObservacionsEdicio());

    assertNull(finalitzar(id, "SIGNAT"));
    RetornConsultaDadesPeticio dades = consulta("APP1", id, null);
    // After signing, the request data reports the edit: flag "S", a date, the observations, and
    // the user sent with the upload.
    assertEquals("S", dades.getDocumentModificat());
    assertNotNull(dades.getDataEdicio());
    assertEquals("Canvi del peu", dades.getObservacionsEdicio());
    assertEquals("EDITOR1", dades.getUsuariEdicio());
    // The same request object is reused with a missing id to check SSE-005.
    desar.setIdPeticio("999999");
    assertError("SSE-005", sse.pujarDocument(desar).getError());
  }

  // --- monitoritzacio ---

  @Test
  public void testMonitoritzaSignatures() throws Exception {
    // The start time below is cut to whole seconds. Without this pause, requests signed by earlier
    // tests in the same second could fall inside the window and push the total above 2.
    Thread.sleep(1000);
    String dataInici = TimerUtil.DF_DATA_UTC.get().format(new Date());
    signada();
    signada();
    I010A002ESTADISTIQUESRESPONSEDocument resposta = monitoritzar(dataInici);
    int total = 0;
    // Counts are summed over all items, so the check holds whether the two requests share one item
    // or are split across several.
    for (String quantitat : valors(resposta, "PMMVCOM"))
      total += Integer.parseInt(quantitat);
    assertEquals(2, total);
    int items = valors(resposta, "Item").size();
    // nCopies sized to the item count makes each comparison exact, whatever the number of items.
    assertEquals(Collections.nCopies(items, "651"), valors(resposta, "PMMVOP"));
    assertEquals(Collections.nCopies(items, "0"), valors(resposta, "PESTEXE"));
    assertEquals(Collections.nCopies(items, "1.0"), valors(resposta, "PMMVVER"));
    // Only the start date is checked against the stored requests' dates here; a start date far in
    // the future yields no items.
    assertFalse(resposta.xmlText().contains("xmlns"));
    assertEquals(0, valors(monitoritzar("2999-01-01 00:00:00"), "Item").size());
  }

  @Test
  public void testMonitoritzaSignaturesErrors() {
    // A date in the dd/MM/yyyy form gives 1102, and a request without a start date gives 1103.
    // Both come back in PCODEXE rather than as an exception.
    assertEquals(Arrays.asList("1102"), valors(monitoritzar("17/12/2026"), "PCODEXE"));
    I010A002ESTADISTIQUESREQUESTDocument senseData = I010A002ESTADISTIQUESREQUESTDocument.Factory.newInstance();
    senseData.addNewI010A002ESTADISTIQUESREQUEST();
    assertEquals(Arrays.asList("1103"), valors(sse.monitoritzaSignatures(senseData), "PCODEXE"));
  }

  // --- tiquets de signatura ---

  @Test
  public void testPujarTicketSignatura() throws Exception {
    // The first run drains tickets left by earlier tests, so the three below are the only pending
    // ones.
    sse.pujarTicketSignatura();
    List<String> ids = Arrays.asList(signada(), signada(), signada());
    // The call returns 0 on this run, so the uploads are checked through the database and the
    // files instead.
    assertEquals(0, sse.pujarTicketSignatura());
    List<String> pujats = new ArrayList<String>();
    for (String id : ids) {
      String idDocument = idTiquetPujat(id);
      // Each file is named by the document id stored on the action and holds exactly the signature
      // bytes sent when finalizing.
      assertArrayEquals(("signatura " + id).getBytes(), Files.readAllBytes(Paths.get("target/magatzem", idDocument)));
      pujats.add(idDocument);
    }
    // A second run must upload nothing, so the file count and every stored id stay the same.
    long fitxers = Files.list(Paths.get("target/magatzem")).count();
    assertEquals(0, sse.pujarTicketSignatura());
    assertEquals(fitxers, Files.list(Paths.get("target/magatzem")).count());
    for (int i = 0; i < ids.size(); i++)
      assertEquals(pujats.get(i), idTiquetPujat(ids.get(i)));
  }

  @Test
  public void testPujarTicketSignaturaAturades() throws Exception {
    sse.pujarTicketSignatura();
    List<String> ids = Arrays.asList(signada(), signada(), signada());
    // With maxElements set to 2, one run uploads the first two tickets in creation order: the
    // second request gets an id and the third does not.
    propietat("sse.pujarTicketSignatura.maxElements", "2");
    try {
      assertEquals(0, sse.pujarTicketSignatura());
    } finally {
      // Restored in finally because later tests read the same property row.
      propietat("sse.pujarTicketSignatura.maxElements", "100");
    }
    assertNotNull(idTiquetPujat(ids.get(1)));
    assertNull(idTiquetPujat(ids.get(2)));

    // With actiu set to N, a run uploads nothing and still returns 0, so the third ticket stays
    // pending.
    propietat("sse.pujarTicketSignatura.actiu", "N");
    try {
      assertEquals(0, sse.pujarTicketSignatura());
    } finally {
      propietat("sse.pujarTicketSignatura.actiu", "S");
    }
    assertNull(idTiquetPujat(ids.get(2)));
  }

  // --- ressegellat ---

  @Test
  public void testRessegellatPeriodic() throws Exception {
    // diesVigencia sets the validity of new signatures. The first two requests are signed with 10
    // days and the third with 1000, and 1825 is restored afterwards.
    propietat("sse.signatura.diesVigencia", "10");
    String dinsFinestra;
    String tancada;
    String foraFinestra;
    try {
      dinsFinestra = signada();
      tancada = signada();
      // This request is closed; although it sits inside the renewal window, it must come out
      // unchanged.
      assertNull(tancar(tancada, "APP1"));
      propietat("sse.signatura.diesVigencia", "1000");
      foraFinestra = signada();
    } finally {
      propietat("sse.signatura.diesVigencia", "1825");
    }
    // Values are read before the run so each request is compared with itself. Index 0 is these
    // requests' only action.
    AccioRetorn abans = consulta("APP1", dinsFinestra, "S").getAccionsArray(0);
    AccioRetorn abansFora = consulta("APP1", foraFinestra, "S").getAccionsArray(0);
    AccioRetorn abansTancada = consulta("APP1", tancada, "S").getAccionsArray(0);

    // Only the open 10-day request is renewed, getting a later end date and a new ticket; the
    // 1000-day request and the closed one keep both values.
    sse.ressegellatPeriodic();

    AccioRetorn despres = consulta("APP1", dinsFinestra, "S").getAccionsArray(0);
    assertTrue(despres.getDataFiValidesa().after(abans.getDataFiValidesa()));
    assertFalse(Arrays.equals(abans.getTiquetSignatura(), despres.getTiquetSignatura()));
    AccioRetorn araFora = consulta("APP1", foraFinestra, "S").getAccionsArray(0);
    assertEquals(abansFora.getDataFiValidesa(), araFora.getDataFiValidesa());
    assertArrayEquals(abansFora.getTiquetSignatura(), araFora.getTiquetSignatura());
    AccioRetorn araTancada = consulta("APP1", tancada, "S").getAccionsArray(0);
    assertEquals(abansTancada.getDataFiValidesa(), araTancada.getDataFiValidesa());
    assertArrayEquals(abansTancada.getTiquetSignatura(), araTancada.getTiquetSignatura());
  }
}
