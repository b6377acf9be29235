/*
 * Handles signature tickets after signing: it uploads them to the document store, records the id
 * the store returns, and re-stamps tickets whose validity is about to end. The upload runs as
 * steps a caller takes in order: check that uploading is active, get the document type, list the
 * pending action ids, upload each one, then save the returned id, which removes that action from
 * the pending list. Settings come from database properties read through ConfiguracioBC.
 */
package cat.gencat.justicia.sse.bc;

import cat.gencat.justicia.sse.model.entity.SsetbpeticioAccio;
import cat.gencat.justicia.stubs.MagatzemDocumental;
import cat.gencat.justicia.stubs.SegellTemps;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Tiquets de signatura: pujada al gestor documental i ressegellat.
 */
@Component
@Transactional
public class SignaturaBC {

  @Autowired
  private SessionFactory sessionFactory;

  @Autowired
  private ConfiguracioBC configuracioBC;

  @Autowired
  private MagatzemDocumental magatzemDocumental;

  @Autowired
  private SegellTemps segellTemps;

  public boolean consultaPujarTicketSignaturaActiu() {
    // Only the exact value S enables uploading; any other value disables it.
    return "S".equals(configuracioBC.getPropietat("sse.pujarTicketSignatura.actiu").getValue());
  }

  public String obtenirTipusDocumental() {
    return configuracioBC.getPropietat("sse.pujarTicketSignatura.tipusDocumental").getValue();
  }

  /**
   * Avui a l'hora donada en format HH:mm.
   */
  public Date getHoraMaxima(String hora) {
    // Parses a time such as 18:30 with LocalTime.parse, puts it on today's date and converts it in
    // the server's default time zone; a malformed string throws DateTimeParseException.
    return Date.from(LocalDate.now().atTime(LocalTime.parse(hora)).atZone(ZoneId.systemDefault()).toInstant());
  }

  /**
   * Accions amb tiquet de signatura que encara no s'ha pujat.
   */
  public List<Integer> obtenirLlistatPeticionsPujarTicket() {
    return sessionFactory.getCurrentSession()
        .createQuery("select a.idPeticioAccio from SsetbpeticioAccio a"
            + " where a.ticketSignatura is not null and a.idDocumentumTicket is null order by a.idPeticioAccio", Integer.class)
        .list();
  }

  /**
   * Puja el tiquet de l'accio al gestor documental i en torna l'id del document.
   */
  public String obtenirDadesPujarTicket(Integer idPeticioAccio, String tipusDocumental) throws IOException {
    // Session.get returns null for an unknown id, so the id is expected to come from the pending
    // list.
    SsetbpeticioAccio accio = sessionFactory.getCurrentSession().get(SsetbpeticioAccio.class, idPeticioAccio);
    return magatzemDocumental.pujar(accio.getTicketSignatura(), tipusDocumental);
  }

  public void desaRespostaPsis(Integer idPeticioAccio, String idDocumentum) {
    sessionFactory.getCurrentSession().get(SsetbpeticioAccio.class, idPeticioAccio).setIdDocumentumTicket(idDocumentum);
  }

  /**
   * Ressegella els tiquets de les peticions signades o validades la vigencia dels quals acaba
   * dins dels dies d'antelacio. Torna quants n'ha ressegellat.
   */
  public int ressegellarSignatures() throws GeneralSecurityException {
    Session session = sessionFactory.getCurrentSession();
    // The notice window in days comes from a property that must exist and hold an integer.
    int diesAntelacio = Integer.parseInt(configuracioBC.getPropietat("sse.ressegellat.diesAntelacio").getValue());
    Date ara = new Date();
    List<SsetbpeticioAccio> accions = session.createQuery("select a from Ssetbpeticio p join p.ssetbpeticioAccions a"
        + " where p.ssetbestat.codiEstat in (:estats) and a.ticketSignatura is not null"
        + " and a.dataFiVigenciaSignatura between :ara and :limit", SsetbpeticioAccio.class)
        .setParameterList("estats", PeticioBC.ESTATS_SIGNATS)
        .setParameter("ara", ara)
        .setParameter("limit", new Date(ara.getTime() + TimeUnit.DAYS.toMillis(diesAntelacio)))
        .list();
    for (SsetbpeticioAccio accio : accions) {
      // Each ticket is replaced by the newly stamped one and its end of validity by the stamp's;
      // an exception from the stamping service stops the loop and propagates.
      SegellTemps.Segell segell = segellTemps.segellar(accio.getTicketSignatura());
      accio.setTicketSignatura(segell.getTiquet());
      accio.setDataFiVigenciaSignatura(segell.getDataFiValidesa());
    }
    return accions.size();
  }
}
