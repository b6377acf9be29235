/*
 * Creates signing requests and moves them between states through the current Hibernate session, so
 * changes made to loaded entities are written when the Spring transaction commits. The two static
 * helpers are shared with the tray service: obtenir turns a missing catalogue row into the given
 * validation error, and obtenirPeticio loads a request by its numeric id and reports requests of
 * another application as nonexistent. The state code lists for finished and signed requests are
 * reused by the tray and signature services when they filter requests.
 */
package cat.gencat.justicia.sse.bc;

import cat.gencat.justicia.sse.model.domain.peticions.entrada.CancelaPeticioDomainModel;
import cat.gencat.justicia.sse.model.domain.peticions.entrada.ConsultaDadesPeticioDomainModel;
import cat.gencat.justicia.sse.model.domain.peticions.sortida.CancelaPeticioRetornDomainModel;
import cat.gencat.justicia.sse.model.entity.Ssetbaccio;
import cat.gencat.justicia.sse.model.entity.SsetbappOrigenPeticio;
import cat.gencat.justicia.sse.model.entity.Ssetbestat;
import cat.gencat.justicia.sse.model.entity.Ssetbpeticio;
import cat.gencat.justicia.sse.model.entity.SsetbpeticioAccio;
import cat.gencat.justicia.sse.util.exceptions.Validacio;
import cat.gencat.justicia.sse.util.exceptions.ValidacioException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Alta, consulta i canvis d'estat de les peticions de signatura.
 */
@Component
@Transactional
public class PeticioBC {

  /** Estats d'una peticio que ja no espera cap signatura. */
  static final List<String> ESTATS_FINALITZATS = Arrays.asList("SIGNAT", "VALIDA", "REBUTJADA");

  /** Estats d'una peticio signada. */
  static final List<String> ESTATS_SIGNATS = Arrays.asList("SIGNAT", "VALIDA");

  @Autowired
  private SessionFactory sessionFactory;

  @Autowired
  private ConfiguracioBC configuracioBC;

  public String test() {
    // The property row must exist, since its value is read without a null check.
    return configuracioBC.getPropietat("sse.test").getValue();
  }

  /**
   * Canvia l'aplicacio i les accions de l'adaptador per les del cataleg i desa la peticio PENDENT.
   */
  public String insertarPeticioSignatura(Ssetbpeticio peticio) throws ValidacioException {
    Session session = sessionFactory.getCurrentSession();
    // The incoming request carries an application object whose code is used to look up the
    // catalogue row, which then replaces it; an unknown code aborts the insert with
    // ErrorAppInexistent before anything is saved.
    peticio.setSsetbappOrigenPeticio(obtenir(session, SsetbappOrigenPeticio.class, peticio.getCodiAplicacioOrigen(), Validacio.ErrorAppInexistent));
    for (SsetbpeticioAccio accio : peticio.getSsetbpeticioAccions()) {
      // Same swap for each requested action: its code must name a row of the action catalogue,
      // otherwise ErrorAccioInexistent is thrown, so one bad action rejects the whole request.
      accio.setSsetbaccioByCodiAccioSolicitada(obtenir(session, Ssetbaccio.class, accio.getCodiAccioSollicitada(), Validacio.ErrorAccioInexistent));
    }
    // The state is looked up directly rather than through obtenir, so the PENDENT catalogue row is
    // expected to exist.
    peticio.setSsetbestat(session.get(Ssetbestat.class, "PENDENT"));
    // Saving cascades to the actions and detail through CascadeType.ALL and assigns the generated
    // id that the next line reads.
    session.save(peticio);
    // The id is returned as a string, the same form obtenirPeticio later parses back with
    // Long.valueOf.
    return String.valueOf(peticio.getIdPeticio());
  }

  public Ssetbpeticio consultarDadesPeticio(ConsultaDadesPeticioDomainModel consultaDades) throws ValidacioException {
    // The caller's application code limits access: an id owned by another application fails with
    // ErrorPeticioInexistent, exactly as an unknown one does.
    return obtenirPeticio(sessionFactory.getCurrentSession(), consultaDades.getIdPeticio(), consultaDades.getCodiAplicacioOrigen());
  }

  /**
   * Nomes es tanca una peticio finalitzada de l'aplicacio.
   */
  public void insertarPeticioTancada(String idPeticio, String codiApp) throws ValidacioException {
    Session session = sessionFactory.getCurrentSession();
    Ssetbpeticio peticio = obtenirPeticio(session, idPeticio, codiApp);
    // Only SIGNAT, VALIDA or REBUTJADA requests may be closed; a PENDENT, CANCELADA or already
    // TANCADA request gets ErrorEstatInvalid.
    if (!ESTATS_FINALITZATS.contains(peticio.getCodiEstat()))
      throw new ValidacioException(Validacio.ErrorEstatInvalid);
    // No save is needed, because the request is managed by the session and the new state is
    // flushed at commit.
    peticio.setSsetbestat(session.get(Ssetbestat.class, "TANCADA"));
  }

  /**
   * Cancel.la les peticions pendents. Amb indConjunt "S" no se'n cancel.la cap si alguna no es pot.
   */
  public CancelaPeticioRetornDomainModel insertarCancelarPeticio(CancelaPeticioDomainModel cancelaPeticio) {
    Session session = sessionFactory.getCurrentSession();
    CancelaPeticioRetornDomainModel retorn = new CancelaPeticioRetornDomainModel();
    // The insertion-ordered map keeps pending requests in input order and collapses a repeated id
    // into one entry, which leaves the map smaller than the input list.
    Map<String, Ssetbpeticio> pendents = new LinkedHashMap<String, Ssetbpeticio>();
    for (String idPeticio : cancelaPeticio.getIdsPeticio()) {
      try {
        // Each id is checked against the calling application, so ids that are non-numeric, unknown
        // or owned by another application all go to codisInexistents instead of stopping the loop.
        Ssetbpeticio peticio = obtenirPeticio(session, idPeticio, cancelaPeticio.getCodiAppOrigenPeticio());
        if ("PENDENT".equals(peticio.getCodiEstat()))
          pendents.put(idPeticio, peticio);
        else
          retorn.getCodisNoCancelat().add(idPeticio);
      } catch (ValidacioException e) {
        retorn.getCodisInexistents().add(idPeticio);
      }
    }
    // In all-or-nothing mode, any id that is not pending, not found or repeated leaves pendents
    // smaller than the input, so none is cancelled and the pending ones are reported as not
    // cancelled too. For example, ids 1 and 2 pending and 3 unknown: with S, 1 and 2 go to
    // codisNoCancelat and 3 to codisInexistents; otherwise 1 and 2 are cancelled and numCancelades
    // is 2.
    if ("S".equals(cancelaPeticio.getIndConjunt()) && pendents.size() < cancelaPeticio.getIdsPeticio().size()) {
      retorn.getCodisNoCancelat().addAll(pendents.keySet());
    } else {
      // The CANCELADA row is fetched once and shared by every cancelled request; when nothing is
      // pending the count is set to zero.
      Ssetbestat cancelada = session.get(Ssetbestat.class, "CANCELADA");
      for (Ssetbpeticio peticio : pendents.values())
        peticio.setSsetbestat(cancelada);
      retorn.setNumCancelades(pendents.size());
    }
    return retorn;
  }

  public void modificarUrgenciaPeticio(String idPeticio, String urgencia) throws ValidacioException {
    // No application code is passed, so any existing request can have its urgency changed whatever
    // application created it; an unknown or non-numeric id raises ErrorPeticioInexistent.
    obtenirPeticio(sessionFactory.getCurrentSession(), idPeticio, null).setUrgencia(urgencia);
  }

  /**
   * Efectua ara l'accio actual amb la signatura donada i posa la peticio a l'estat donat.
   */
  public void desarFinalitzarPeticioTest(String idPeticio, String estat, byte[] signatura) throws ValidacioException {
    Session session = sessionFactory.getCurrentSession();
    Ssetbpeticio peticio = obtenirPeticio(session, idPeticio, null);
    // The target state is checked against the catalogue before any action is changed, so an
    // unknown code fails with ErrorEstatInvalid and leaves the request as it was.
    Ssetbestat nouEstat = obtenir(session, Ssetbestat.class, estat, Validacio.ErrorEstatInvalid);
    // The validity period in days comes from a property that must exist and hold an integer,
    // otherwise parseInt throws NumberFormatException.
    int diesVigencia = Integer.parseInt(configuracioBC.getPropietat("sse.signatura.diesVigencia").getValue());
    Date ara = new Date();
    for (SsetbpeticioAccio accio : peticio.getSsetbpeticioAccions()) {
      // Only actions whose order equals the current action number are completed; if none matches,
      // only the state changes.
      if (accio.getOrdreAccio() == peticio.getNumAccionActual()) {
        // The performed action is recorded as the one that was requested.
        accio.setSsetbaccioByCodiAccioEfectuada(accio.getSsetbaccioByCodiAccioSolicitada());
        accio.setData(ara);
        accio.setTicketSignatura(signatura);
        // Validity ends the configured number of days from now; for example 30 days adds
        // 2,592,000,000 ms, and toMillis returns a long, so the sum does not overflow an int.
        accio.setDataFiVigenciaSignatura(new Date(ara.getTime() + TimeUnit.DAYS.toMillis(diesVigencia)));
      }
    }
    peticio.setSsetbestat(nouEstat);
  }

  /**
   * La fila del cataleg amb aquest codi; si no hi es, l'error de validacio donat.
   */
  static <T> T obtenir(Session session, Class<T> classe, Serializable codi, Validacio validacio) throws ValidacioException {
    // A null code counts as missing without querying the session.
    T fila = codi == null ? null : session.get(classe, codi);
    if (fila == null)
      throw new ValidacioException(validacio);
    return fila;
  }

  /**
   * La peticio amb aquest id. Si es dona l'aplicacio i no es la seva, compta com a inexistent.
   */
  static Ssetbpeticio obtenirPeticio(Session session, String idPeticio, String codiApp) throws ValidacioException {
    Ssetbpeticio peticio = null;
    try {
      // Ids arrive as strings; a non-numeric one such as "abc" makes Long.valueOf throw, and the
      // exception is swallowed so the id counts as not found.
      peticio = session.get(Ssetbpeticio.class, Long.valueOf(idPeticio));
    } catch (NumberFormatException e) {
      // un id que no es numeric no existeix
    }
    // A null codiApp skips the ownership check; otherwise a mismatch is reported exactly like a
    // missing request, so callers cannot tell the two cases apart.
    if (peticio == null || (codiApp != null && !codiApp.equals(peticio.getCodiAplicacioOrigen())))
      throw new ValidacioException(Validacio.ErrorPeticioInexistent);
    return peticio;
  }
}
