/*
 * Counts the actions recorded since a given date, grouped by calendar day in the UTC date format,
 * and returns one monitoring period per day that has at least one action. The query already
 * returns the dates sorted, so the insertion-ordered map keeps the days oldest first without a
 * separate sort.
 */
package cat.gencat.justicia.sse.bc;

import cat.gencat.justicia.sse.model.domain.monitoritzacio.SortidaMonitoritzacio;
import cat.gencat.justicia.sse.util.TimerUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Comptadors de les signatures fetes.
 */
@Component
@Transactional
public class HistoricBC {

  @Autowired
  private SessionFactory sessionFactory;

  /**
   * Un periode per dia UTC amb accions efectuades des de la data donada, del mes antic al mes nou.
   */
  public List<SortidaMonitoritzacio> obtenirComptadorsSignatures(Date dataInici) {
    List<Date> dates = sessionFactory.getCurrentSession()
        .createQuery("select a.data from SsetbpeticioAccio a where a.data >= :dataInici order by a.data", Date.class)
        .setParameter("dataInici", dataInici)
        .list();
    DateFormat dfUtc = TimerUtil.DF_DATA_UTC.get();
    Map<String, Integer> perDia = new LinkedHashMap<String, Integer>();
    for (Date data : dates)
      perDia.merge(dfUtc.format(data).substring(0, 10), 1, Integer::sum);
    List<SortidaMonitoritzacio> comptadors = new ArrayList<SortidaMonitoritzacio>();
    for (Map.Entry<String, Integer> dia : perDia.entrySet())
      comptadors.add(new SortidaMonitoritzacio(dia.getKey() + " 00:00:00", dia.getKey() + " 23:59:59", String.valueOf(dia.getValue())));
    return comptadors;
  }
}
