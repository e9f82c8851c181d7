/*
 * Converts data set entries to and from the plain text lines of a saved list. Serialization skips
 * entries whose pathname is blank and turns each remaining entry into its own serializable form.
 * Parsing skips blank lines and chooses a DSS or a CWMS entry for each line by whether it contains
 * ".dss" in any letter case. A DSS line is split at its last "dss:" and a CWMS line at its last
 * colon, and the text before the split becomes the file location or the authentication source. The
 * class holds no state except its logger and cannot be created.
 */
package hec.dataui.summary.awt;

import com.google.common.flogger.FluentLogger;

import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.heclib.dss.DSSPathAndFilename;
import hec.serversuite.ClientAuthenticationException;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import mil.army.usace.hec.serversuite.radar.RadarAuthenticationSource;

/**
 * Provide data set info serialization and deserialization.
 */
final class DataSetInfoParser {

    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    /**
     * Throwing here, and not just hiding the constructor, also stops reflection from making an
     * instance.
     */
    private DataSetInfoParser() {
        throw new AssertionError("Utility class");
    }

    /**
     * Serialize the current data set list.
     */
    static List<String> serializeDataSetInfo(List<DataSetInfo> dataSetList) {
        return dataSetList.stream()
                .filter(d -> !d.getPathname().trim().isEmpty())
                .map(DataSetInfo::toSerializableForm)
                .collect(Collectors.toList());
    }

    /**
     * Parse the data set list.
     */
    static List<DataSetInfo> parseDataSetList(List<String> nameList) {
        List<DataSetInfo> retval = new ArrayList<>();
        for (String strName : nameList) {
            if (!strName.trim().isEmpty()) {
                DataSetInfo dataSetInfo;
                // The test ignores case and looks anywhere in the line, so any line with ".dss" in
                // it takes the DSS branch.
                if (strName.toLowerCase().contains(".dss")) {
                    // Example: for "f.dss:/A/B/" the last "dss:" is at 2, so the pathname is the
                    // text from index 6, "/A/B/", and the location is the first 5 characters,
                    // "f.dss", with the colon dropped.
                    int pathnameIndex = strName.toLowerCase().lastIndexOf("dss:");
                    String pathname = strName.substring(pathnameIndex + 4);
                    String dataSourceLocationName = "";
                    if (pathnameIndex > 0) {
                        dataSourceLocationName = strName.substring(0, pathnameIndex + 3);
                    }
                    dataSetInfo = deserializeDssDataSet(pathname, dataSourceLocationName);
                } else {
                    // Example: for "src:Loc.Flow" the last colon is at 3, so the pathname is
                    // "Loc.Flow" and the source is "src". With no colon the index is -1, so the
                    // whole line becomes the pathname and the source stays empty.
                    int pathnameIndex = strName.toLowerCase().lastIndexOf(":");
                    String pathname = strName.substring(pathnameIndex + 1);
                    String authenticationSource = "";
                    if (pathnameIndex > 0) {
                        authenticationSource = strName.substring(0, pathnameIndex);
                    }
                    dataSetInfo = deserializeCwmsDataSet(pathname, authenticationSource);
                }
                // Both helpers below always return a new entry, so every non-blank line adds
                // exactly one entry.
                if (dataSetInfo != null) {
                    retval.add(dataSetInfo);
                }
            }
        }
        return retval;
    }

    /**
     * The location may be empty when the line had nothing before its "dss:".
     */
    private static DataSetInfo deserializeDssDataSet(String pathname, String dataSourceLocation) {
        DSSPathAndFilename dssPathAndFilename = new DSSPathAndFilename();
        dssPathAndFilename.setPathname(pathname);
        dssPathAndFilename.setFilename(dataSourceLocation);
        return new DataSetInfo.DssDataSetInfo(dssPathAndFilename);
    }

    private static DataSetInfo deserializeCwmsDataSet(String pathname, String authenticationSource) {
        CwmsAuthenticationSource cwmsAuthenticationSource = null;
        String officeId = "";
        // An empty source uses the server suite's current server and office when it is connected.
        // Any other text, or an empty source with no connection, is read as radar authentication
        // XML. If that read gives nothing, the entry has a null source and an empty office.
        if (authenticationSource.isEmpty() && ServerSuiteUtil.isConnected()) {
            try {
                cwmsAuthenticationSource = ServerSuiteUtil.getServerSuite().getServer();
                officeId = ServerSuiteUtil.getServerSuite().getDataAccessFactory().getOfficeId();
            } catch (ClientAuthenticationException | DbConnectionException | DbIoException e) {
                // On failure, cwmsAuthenticationSource stays null and officeId stays empty, but the
                // data set is still created.
                LOGGER.atSevere()
                        .withCause(e)
                        .log("Unable to get DataAccessFactory from authenticated server suite. Cannot determine data source for: " +
                                authenticationSource);
            }
        } else {
            RadarAuthenticationSource.RadarAuthenticationSourceSerializer serializer =
                    new RadarAuthenticationSource.RadarAuthenticationSourceSerializer();
            Optional<RadarAuthenticationSource> radarAuthenticationSourceOpt = serializer.fromXml(authenticationSource);
            if (radarAuthenticationSourceOpt.isPresent()) {
                RadarAuthenticationSource radarAuthenticationSource = radarAuthenticationSourceOpt.get();
                cwmsAuthenticationSource = radarAuthenticationSource;
                officeId = radarAuthenticationSource.getOfficeId();
            }
        }
        return new DataSetInfo.CwmsDataSetInfo(pathname, cwmsAuthenticationSource, officeId);
    }
}
