/*
 * Serves an originating application's tray: it lists the application's finished requests, tells
 * whether a request is signed, and reads or replaces a request's document. Lookups by id go
 * through PeticioBC.obtenirPeticio without an application code, so they reach any existing
 * request, and edits are written when the transaction commits.
 */
package cat.gencat.justicia.sse.bc;

import cat.gencat.justicia.sse.model.entity.SsetbappOrigenPeticio;
import cat.gencat.justicia.sse.model.entity.Ssetbpeticio;
import cat.gencat.justicia.sse.util.exceptions.Validacio;
import cat.gencat.justicia.sse.util.exceptions.ValidacioException;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Safata de l'aplicacio origen: peticions finalitzades i document en edicio.
 */
@Component
@Transactional
public class SafataBC {

  @Autowired
  private SessionFactory sessionFactory;

  public List<String> consultarLlistaPeticionsDisponibles(String codiApp) throws ValidacioException {
    Session session = sessionFactory.getCurrentSession();
    // The application is checked first, so an unknown code raises ErrorAppInexistent instead of
    // returning an empty list.
    PeticioBC.obtenir(session, SsetbappOrigenPeticio.class, codiApp, Validacio.ErrorAppInexistent);
    // str turns the numeric ids into strings inside the query, and the finished state list selects
    // SIGNAT, VALIDA and REBUTJADA requests in ascending id order.
    return session.createQuery("select str(p.idPeticio) from Ssetbpeticio p"
        + " where p.ssetbappOrigenPeticio.codiAppOrigenPeticio = :app and p.ssetbestat.codiEstat in (:estats)"
        + " order by p.idPeticio", String.class)
        .setParameter("app", codiApp)
        .setParameterList("estats", PeticioBC.ESTATS_FINALITZATS)
        .list();
  }

  public boolean consultarPeticioSignada(String idPeticio) throws ValidacioException {
    // True only for SIGNAT or VALIDA; a rejected request is finished but not signed.
    return PeticioBC.ESTATS_SIGNATS.contains(consultarDocument(idPeticio).getCodiEstat());
  }

  public Ssetbpeticio consultarDocument(String idPeticio) throws ValidacioException {
    return PeticioBC.obtenirPeticio(sessionFactory.getCurrentSession(), idPeticio, null);
  }

  public void desarDocument(String idPeticio, byte[] document, String observacions, String codiUsuari) throws ValidacioException {
    // The loaded request is managed by the session, so the setters below need no save; the flag S
    // marks that the document was replaced.
    Ssetbpeticio peticio = consultarDocument(idPeticio);
    peticio.setDocumentPeticio(document);
    peticio.setIndDocModificat("S");
    peticio.setDataEdicio(new Date());
    peticio.setObservacionsEdicio(observacions);
    peticio.setUsuariEdicio(codiUsuari);
  }
}
