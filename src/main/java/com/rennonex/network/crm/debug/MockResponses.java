/*
 * Serves canned CRM responses for debugging. getResponse maps a Crm.MockResponseFlags value to one
 * of two private builders. Each builder assembles a fixed JSON array as a string and wraps it in a
 * MockResponse with an empty header table and status 200. No state is kept between calls, and each
 * builder call creates its own MockResponse and Hashtable. Flags without a case yield null rather
 * than a response, so the result must be checked before use.
 */
package com.rennonex.network.crm.debug;

import com.rennonex.network.crm.Crm;

import java.util.Hashtable;

/**
 * Class which serves mock responses
 */
public class MockResponses {

    /**
     * Picks the canned response for the given flag by switching on it. Only BANNER_CAMPAIGN_V3 and
     * BONUS have cases. For example, BONUS leads to getBonusResponse and returns a 200 response
     * whose body is the five-campaign array. A null flag makes the enum switch throw
     * NullPointerException before any case is compared, so callers must pass a non-null flag.
     */
    public static MockResponse getResponse(Crm.MockResponseFlags flags, Object value)
    {
        // Each case returns directly, so control never falls from one branch into the next and no
        // break statements are needed. A new flag only gets a response if a case is added here.
        switch (flags) {
            case BANNER_CAMPAIGN_V3:
                return getBannerCampaignV3GetResponse();

            case BONUS:
                return getBonusResponse();
        }

        // Reached for every flag that has no case above. Callers must test for null before reading
        // content, code or headers, or they will hit a NullPointerException.
        return null;
    }

    /**
     * Builds the bonus list response. The body is a JSON array of five entries. Each entry pairs a
     * campaign object (id, scheduledTime, endTime) with an actions array holding exactly one
     * action that has an id, name, type, status and externalId.
     */
    private static MockResponse getBonusResponse()
    {
        // The first two entries are QuestFilter actions: each has a games array of two numeric ids
        // and a null externalId. The last three are claimable bonus actions of three different
        // types: each carries a multiplier and a string externalId instead of games. The
        // multiplier is written as 10 in one entry and as 5.0 in the other two, so a parser of
        // this body meets both integer and decimal JSON numbers. It also meets externalId as both
        // null and a string. Every action has status Available.
        String content = "[\n" +
                "    {\n" +
                "        \"campaign\": {\n" +
                "            \"id\": 16034,\n" +
                "            \"scheduledTime\": \"2021-09-12T22:00:00Z\",\n" +
                "            \"endTime\": \"2021-09-13T18:00:00Z\"\n" +
                "        },\n" +
                "        \"actions\": [\n" +
                "            {\n" +
                "                \"externalId\": null,\n" +
                "                \"id\": 10241,\n" +
                "                \"name\": \"dev-quest-filter\",\n" +
                "                \"type\": \"QuestFilter\",\n" +
                "                \"status\": \"Available\",\n" +
                "                \"games\": [\n" +
                "                    11100,\n" +
                "                    149\n" +
                "                ]\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"campaign\": {\n" +
                "            \"id\": 16035,\n" +
                "            \"scheduledTime\": \"2021-09-12T22:00:00Z\",\n" +
                "            \"endTime\": \"2021-09-13T18:00:00Z\"\n" +
                "        },\n" +
                "        \"actions\": [\n" +
                "            {\n" +
                "                \"externalId\": null,\n" +
                "                \"id\": 10242,\n" +
                "                \"name\": \"Test Quest Filter\",\n" +
                "                \"type\": \"QuestFilter\",\n" +
                "                \"status\": \"Available\",\n" +
                "                \"games\": [\n" +
                "                    11671,\n" +
                "                    3443\n" +
                "                ]\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"campaign\": {\n" +
                "            \"id\": 2635,\n" +
                "            \"scheduledTime\": \"2018-06-06T06:45:00Z\",\n" +
                "            \"endTime\": \"2118-06-06T06:45:00Z\"\n" +
                "        },\n" +
                "        \"actions\": [\n" +
                "            {\n" +
                "                \"multiplier\": 10,\n" +
                "                \"id\": 1460,\n" +
                "                \"name\": \"Integration_Fixed10\",\n" +
                "                \"type\": \"FixedClaimableBonus\",\n" +
                "                \"externalId\": \"00000000-0000-0000-0000-000000000000\",\n" +
                "                \"status\": \"Available\"\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"campaign\": {\n" +
                "            \"id\": 2636,\n" +
                "            \"scheduledTime\": \"2018-06-06T06:45:00Z\",\n" +
                "            \"endTime\": \"2118-06-06T06:45:00Z\"\n" +
                "        },\n" +
                "        \"actions\": [\n" +
                "            {\n" +
                "                \"multiplier\": 5.0,\n" +
                "                \"id\": 1461,\n" +
                "                \"name\": \"Integration_LevelScaleable5\",\n" +
                "                \"type\": \"LevelScaleableClaimableBonus\",\n" +
                "                \"externalId\": \"00000000-0000-0000-0000-000000000000\",\n" +
                "                \"status\": \"Available\"\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"campaign\": {\n" +
                "            \"id\": 2637,\n" +
                "            \"scheduledTime\": \"2018-06-06T06:45:00Z\",\n" +
                "            \"endTime\": \"2118-06-06T06:45:00Z\"\n" +
                "        },\n" +
                "        \"actions\": [\n" +
                "            {\n" +
                "                \"multiplier\": 5.0,\n" +
                "                \"id\": 1462,\n" +
                "                \"name\": \"Integration_MaxBet5\",\n" +
                "                \"type\": \"MaxBetClaimableBonus\",\n" +
                "                \"externalId\": \"00000000-0000-0000-0000-000000000000\",\n" +
                "                \"status\": \"Available\"\n" +
                "            }\n" +
                "        ]\n" +
                "    }\n" +
                "]";

        // Status 200 with an empty header table presents this as a successful reply that carries
        // no headers. A new Hashtable is built on each call, so a caller that changes the returned
        // table does not change what later calls return.
        return new MockResponse(content, new Hashtable(), 200);
    }

    /**
     * Builds the banner campaign response: a JSON array with one campaign whose single action
     * element nests an action object beside a banner object. The element shape differs from the
     * bonus response. There, action fields sit directly in each actions element; here they sit one
     * level down under "action", and the display data sits under "banner".
     */
    private static MockResponse getBannerCampaignV3GetResponse()
    {
        // The string begins with a newline, which JSON treats as insignificant whitespace before
        // the opening bracket, so parsing is unaffected. Inside TextLine4, the Java sequence of
        // three backslashes and a quote yields a backslash followed by a quote in the string,
        // which is an escaped quote in JSON. After parsing, the HTML attribute values are
        // therefore wrapped in plain double quotes. TextLine4 holds an HTML fragment with nested
        // ordered lists and links. The other banner fields are short plain strings, and locations
        // lists two keys.
        String content = "\n" +
                "[{\n" +
                "    \"campaign\": {\n" +
                "      \"id\": 14529,\n" +
                "      \"scheduledTime\": \"2021-02-03T23:00:00Z\",\n" +
                "      \"endTime\": \"2029-02-23T23:00:00Z\"\n" +
                "    },\n" +
                "    \"actions\": [\n" +
                "      {\n" +
                "        \"action\": {\n" +
                "          \"id\": 8727,\n" +
                "          \"name\": \"InfoMail\",\n" +
                "          \"type\": \"InfoMail\",\n" +
                "          \"externalId\": null\n" +
                "        },\n" +
                "        \"banner\": {\n" +
                "          \"TextLine3\": \"REGISTRIEREN\",\n" +
                "          \"TextLine4\": \"<strong>STARTERPAKET ALLGEMEINE GESCHAEFTSBEDINGUNGEN</strong><br><ol><li>Das Starterpaket auf <a href=\\\"https://www2.playhub.example/de\\\">PlayHub.example</a> beinhaltet 100 Freispiele und einen 100 Euro Cashback, aufgeteilt auf die ersten 3 Einzahlungen.</li><li>Spieler, die nach erfolgreicher Registrierung und Verifizierung auf <a href=\\\"https://www2.playhub.example/de\\\">PlayHub.example</a> Einzahlungen taetigen, haben im Rahmen des Starterpakets die Moeglichkeit, folgende Belohnungen fuer Ihre Registrierung und ersten 3 Einzahlungen zu erhalten:<ol><li>10 Freispiele sofort nach der Registrierung und Verifizierung.</li><li>30 Freispiele + 30 Euro Cashback nach der ersten Einzahlung.</li><li>20 Freispiele + 20 Euro Cashback nach der zweiten Einzahlung.</li><li>40 Freispiele + 50 Euro Cashback nach der dritten Einzahlung.</li></ol></li><li>Dies sind die Kriterien fuer die oben genannten Belohnungen:<ol><li>abgeschlossene Registrierung und erfolgreiche ueberpruefung von Kundendaten.</li><li>die erste erfolgreiche Einzahlung in der Hoehe von mindestens 30 Euro.</li><li>die zweite erfolgreiche Einzahlung in der Hoehe von mindestens 50 Euro.</li><li>die dritte erfolgreiche Einzahlung in der Hoehe von mindestens 100 Euro.</li></ol></li><li>Die Freispiele und Cashbacks werden automatisch gutgeschrieben, wenn die oben genannten Kriterien erfuellt sind.</li><li>Einzahlungen, die niedriger als die oben genannte Werte sind, werden nicht mit Freispielen und Cashbacks belohnt. Sollte eine Einzahlung erfolgreich, aber niedriger als der oben genannte Wert sein, gehen die Freispiele und Cashback fuer diese bestimmte Einzahlung verloren und koennen in Zukunft nicht mehr verwendet werden. Wenn jedoch die Werte fuer die folgenden Einzahlungen erreicht werden, werden die entsprechenden Freispiele und Cashbacks gutgeschrieben. Zum Beispiel: Sollte ein Spieler eine erfolgreiche zweite Einzahlung im Wert von 20 Euro taetigen, werden die 20 Freispiele und der 20-Euro-Cashback NICHT gutgeschrieben und koennen auch in Zukunft nicht mehr verwendet werden. Die 40 Freispiele und das 50-Euro-Cashback-Angebot fuer die dritte Einzahlung sind jedoch weiterhin verfuegbar, wenn der Spieler den erforderlichen Mindestbetrag fuer die dritte Einzahlung einzahlt.</li><li>Die Freispiele sind fuer die folgenden Spiele verfuegbar:<a href=\\\"https://www2.playhub.example/en/book-of-ra/book-of-ra-deluxe/cash\\\"> Book of Ra deluxe</a>, <a href=\\\"https://www2.playhub.example/de/slots/lucky-lady-s-charm-deluxe/cash\\\">Lucky Ladys Charm deluxe</a> und <a href=\\\"https://www2.playhub.example/de/slots/sizzling-hot-deluxe/cash\\\">Sizzling Hot deluxe</a>. Jeder Spieler kann eines dieser Spiele waehlen, um seine Freispiele einzusetzen.</li><li>Bei der Teilnahme an einem Spiel, bei dem diese Freispiele zur Verfuegung stehen, wird der Spieler ueber die Verfuegbarkeit der Freispiele durch eine Pop-up-Nachricht im Spiel informiert. Wenn der Spieler die Freispiele in diesem bestimmten Spiel nicht verwenden moechte, kann er in dieser Nachricht auf Nein klicken. In diesem Fall sind die Freispiele fuer dieses spezielle Spiel in dieser Kampagne nicht mehr verfuegbar.</li><li>Die Freispiele koennen jeweils nur einmal eingeloest werden und sind noch 48 Stunden nach ihrer Einloesung gueltig. Nicht beanspruchte Freispiele gehen verloren.</li><li>Mit den Freispielen kann der Spieler einen maximalen Gewinn nach folgender Kalkulation erzielen: Anzahl von Spins mal 1 Euro. Das bedeutet, dass Sie zum Beispiel mit 30 Freispielen maximal 30 Euro gewinnen koennen. Mit 20 Freispielen koennen Sie maximal 20 Euro gewinnen. Wenn Sie diesen Maximalwert vor Ihrem letzten Spin erreicht haben, endet das Spiel automatisch, und der Maximalgewinn wird Ihnen gutgeschrieben.</li><li>Alle Gewinne, die aus den Freispielen generiert werden, unterliegen einer einfachen Einsatzanforderung, bevor eine Auszahlung moeglich ist.</li><li>Wenn Sie die Gewinne aus den Freispielen einmal setzen, wird deren Auszahlung automatisch ermoeglicht<a>. </a>Verlieren Sie jedoch einen Teil beim Spielen, kann nur das verbleibende Guthaben anschliessend abgehoben werden.</li><li>Die Auszahlung unterliegt dem Mindestabhebungsbetrag gemaess den <a href=\\\"https://www2.playhub.example/de/agb\\\">Allgemeinen Geschaeftsbedingungen</a>.</li><li>Sie muessen den gewaehrten Cashback zuerst 10-mal in Geld setzen, um dessen Auszahlung zu ermoeglichen (wenn z. B. der gewaehrte Cashback 30 Euro betraegt, muessen Sie den Gegenwert von 30 Euro x 10 = 300 Euro in Geld setzen). </li><li>Ihre Einsaetze mit Geld in ausgewaehlten Spielen tragen anteilig zur Umwandlung bei.</li><li>Der Einsatz sollte in jedem Fall innerhalb von 7 Tagen nach der Cashback-Gutschrift erfolgen. Nach Ablauf dieser Frist verfaellt der gewaehrte Cashback. Wird die Einsatzbedingung nicht innerhalb dieses Zeitraums erfuellt, geht der gewaehrte Cashback verloren.</li><li>Falls Sie eine Auszahlung vornehmen, bevor Sie die oben genannten Umsatzbedingungen erfuellt haben, verfaellt der gewaehrte Cashback.</li><li>Falls bereits eine andere aktive Cashback-Aktion aktiv ist, beachten Sie bitte, dass der Cashback aus dieser Aktion als ausstehend angegeben wird, bis Ihr aktiver Cashback entweder ausgezahlt wurde, abgelaufen ist oder Sie die Loeschung des Bonus<a> </a>beantragt haben. Der noch ausstehende Bonus verfaellt nach 14 Tagen ab dem Tag der Zuweisung.</li><li>Weitere Einzelheiten und Angaben zum Cashback finden Sie unter dem Menuepunkt <a href=\\\"https://www2.playhub.example/de/user/cashbacks\\\">Cashbacks</a>. Die unter dem Menuepunkt <a href=\\\"https://www2.playhub.example/de/user/cashbacks\\\">Cashbacks</a> definierten Einzelheiten Ihres aktiven Bonus sind verbindliche Angaben.</li><li>Eine vollstaendig und erfolgreich erfolgte Spielerkontoueberpruefung in uebereinstimmung mit den Allgemeinen Geschaeftsbedingungen ist Voraussetzung fuer die Teilnahme an dieser Werbeaktion.</li><li>Die Werbeaktion steht jeweils nur einmal pro registriertem Spieler zur Verfuegung.</li><li>Von <a href=\\\"https://www2.playhub.example/de\\\">PlayHub.example</a> ausgeschlossene Spieler koennen an dieser Werbeaktion nicht teilnehmen.</li><li><a href=\\\"https://www2.playhub.example/de\\\">PlayHub.example</a> hat das Recht, Teilnehmer an dieser Werbeaktion im Zusammenhang mit diesem Angebot zu kontaktieren (z. B. fuer Umfragen oder Feedbacks). Die Spieler nehmen auf freiwilliger Basis an solchen Umfragen und Feedbacks teil, ohne dass dies Auswirkungen auf diese Werbeaktion haette.</li><li>Der Spieler erkennt an, dass er durch die Teilnahme an dieser Werbeaktion und die Annahme der entsprechenden Gewinne und/oder Preise zustimmt, dass PlayHub.example die Gewinne und/oder Preise ohne zusaetzliche Bezahlung an den Spieler bewerben darf. Solche Werbeaktionen sind anonym, erfordern keine zusaetzlichen Handlungen des Spielers und koennen auf den Vornamen oder Spielernamen des Spielers verweisen.</li><li>Jeder Versuch, eine Werbeaktion zu manipulieren, fuehrt zur sofortigen Sperrung des Spielerkontos und zum Ausschluss des Spielers von der <a href=\\\"https://www.playhub.example/\\\">PlayHub.example</a>-Website.</li><li><a href=\\\"https://www.playhub.example/\\\">PlayHub.example</a> behaelt sich das Recht vor, Werbeaktionen und/oder aus diesen entstandene Gewinne im Fall von Missbrauch oder Irrtum zu widerrufen bzw. einzuziehen.</li><li><a href=\\\"https://www.playhub.example/\\\">PlayHub.example</a> behaelt sich das Recht vor, diese Werbeaktion jederzeit zu aendern oder einzustellen. Teilnehmer werden darueber schnellstmoeglich benachrichtigt.</li><li>Diese Werbeaktion bewirkt keine aenderung des Spielverlaufs oder der Spielregeln ausserhalb der Werbeaktion.</li><li>Fuer zusaetzliche Informationen zu dieser Werbeaktion koennen Sie Ihre Fragen per E-Mail an <a>hilfe@playhub.example</a> senden oder die Hotline unter 0800 555 0100 anrufen.</li><li>Gluecksspiel dient der Unterhaltung, spielen Sie verantwortungsbewusst! Weitere Informationen ueber sicheres Gluecksspiel erhalten Sie auf <a href=\\\"https://www.spielen-mit-verantwortung.de/\\\">https://www.spielen-mit-verantwortung.de/startseite.html</a>, telefonisch unter der Nummer 0800 555 0100 oder auf unserer Website <a href=\\\"https://www2.playhub.example/de/verantwortungsvolles-entertainment\\\">https://www.playhub.example/de/verantwortungsvolles-entertainment</a>.</li><li>Es gelten die <a href=\\\"https://www2.playhub.example/de/agb\\\">Allgemeinen Geschaeftsbedingungen</a>.</li></ol>\",\n" +
                "          \"TextLine8\": \"Starterpaket: 100 Freispiele und bis zu 100 Euro als Einzahlungsbonus\",\n" +
                "          \"TextLine9\": \"registration\",\n" +
                "          \"ActionUrl1\": \"de/registrieren\",\n" +
                "          \"locations\": [\n" +
                "            \"promotionBar.gamedescription\",\n" +
                "            \"promotionBar.bla\"\n" +
                "          ]\n" +
                "        }\n" +
                "      }\n" +
                "    ]\n" +
                "  }]";
        // Uses the same status and the same fresh empty header table as the bonus response. Only
        // the body differs between the two builders, so code that inspects headers or code cannot
        // tell them apart.
        return new MockResponse(content, new Hashtable(), 200);
    }
}
