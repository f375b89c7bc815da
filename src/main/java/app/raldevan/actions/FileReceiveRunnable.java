/*
 * Receives a batch of files over the session's connected client socket and stores each one in a
 * category folder under the app storage directory. The stream starts with a file count, an unused
 * path length and a total byte size. Each file then sends its relative path, followed by data that
 * ReceiveSession.receiveFile writes out, and a trailer int follows the last file. Progress goes to
 * session.transfer, completed files are media-scanned and added to the service, and the outcome
 * reaches the UI as a service event. Both branches that finish a batch set
 * checkForCancelNotification, so the outer loop body runs at most once.
 */
package app.raldevan.actions;

import android.media.MediaScannerConnection;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.browser.FileUtils;
import app.db.DelaConstants;
import app.transfer.TransferEvents.Event;

public class FileReceiveRunnable implements Runnable {

    public final ReceiveSession session;

    public FileReceiveRunnable(ReceiveSession session) {
        this.session = session;
    }

    /**
     * Compares canonical paths, so "." and ".." segments are resolved first. The separator
     * appended to the base stops a sibling with the same prefix from passing: with base /x/Docs,
     * /x/Docs/a.txt is accepted but /x/DocsOld/a.txt is rejected.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    @Override
    public void run() {

        int result;
        // Keeps the catch block from sending a second failure event after the terminal-result
        // branch has already sent one.
        boolean errorReported = false;
        DataOutputStream output;
        boolean checkForCancelNotification = false;

        result = 0;

        while (!checkForCancelNotification && session.clientSocket.isConnected() && !session.clientSocket.isClosed()) {
            try {
                DataInputStream in = new DataInputStream(session.clientSocket.getInputStream());
                output = new DataOutputStream(session.clientSocket.getOutputStream());

                String folderPath;
                String relativePath;
                String targetFileName;

                File folder;

                File targetFile;


                int numFiles = in.readInt();

                // Path length, not used
                in.readInt();
                // The service is marked running once the header has been read; each of the three
                // space checks below sets it back to false before returning.
                session.service.running = true;

                long totalSize = in.readLong();
                session.transfer.receiveTotalFiles = numFiles;
                session.transfer.receiveTotalBytes = totalSize;

                String appFolderPath = DeviceInfoUtils.getAppStorageDir();
                // Three checks end the transfer with MSG_NOT_ENOUGH_SPACE and abort the session:
                // FileUtils reports no room, the storage directory is null, or free space is below
                // the announced total, e.g. 500 MB announced with 300 MB free.
                if (!FileUtils.hasRoomFor (appFolderPath, true)) {
                    session.service.running = false;
                    session.service.sendEvent (Event.MSG_NOT_ENOUGH_SPACE);
                    session.abort();
                    return;
                }
                if (appFolderPath == null) {
                    session.service.running = false;
                    session.service.sendEvent (Event.MSG_NOT_ENOUGH_SPACE);
                    session.abort();
                    return;
                }
                String path = appFolderPath;
                if (path != null && (new File(path).getFreeSpace() < totalSize)) {
                    session.service.running = false;
                    session.service.sendEvent (Event.MSG_NOT_ENOUGH_SPACE);
                    session.abort();
                    return;
                }

                for (int i = 0; i < numFiles; i++) {
                    relativePath = in.readUTF();

                    DelaConstants.ShareObjectType objectType = DelaConstants.ShareObjectType.RALDEVAN_OBJECT_UNKNOWN;
                    if (!TextUtils.isEmpty(relativePath)) {
                        objectType = FileUtils.getObjectType(relativePath, null, true);
                    }
                    // The folder name comes from the object type guessed from the path; an empty
                    // path falls back to the unknown type's label.
                    folderPath = appFolderPath+ "/" + FileUtils.getCategoryLabel(objectType);

                    targetFileName = FileUtils.uniqueFileName(folderPath, relativePath);

                    folder = new File(folderPath);

                    // Create folder path if required; 4 marks a file that could not be created
                    if (!folder.exists() && !folder.mkdirs()) {
                        result = 4;
                    } else {
                        targetFile = new File(folder,targetFileName);

                        // A name that resolves outside the category folder, or a file that already
                        // exists, sets result 4 and stops the batch.
                        if (!isInside(folder, targetFile) || !targetFile.createNewFile()) {
                            result = 4;
                            break;
                        } else {
                            if (targetFile.canWrite()) {
                                FileOutputStream fout = new FileOutputStream(targetFile);
                                result = ReceiveSession.receiveFile(session, in, output, fout);

                                // Bit 0 of the result marks a completed file
                                if ((result & 1) > 0) {
                                    MediaScannerConnection.scanFile(session.context,
                                            new String[]{targetFile.getAbsolutePath()}, null, null);
                                    session.service.addFile(targetFile.getPath());
                                    session.transfer.receiveDoneFiles++;
                                    session.transfer.updateProgress();
                                }

                                fout.close();
                                if (session.transfer.isTerminal(result)) break;
                            } else {
                                result = 4;
                            }
                        }
                    }
                    // This check also covers results set without a break, such as a failed folder
                    // creation, whenever isTerminal treats them as terminal.
                    if (session.transfer.isTerminal(result)) break;
                }

                // Flushing sends any replies receiveFile left buffered before the batch's outcome
                // is decided.
                output.flush();

                if (session.transfer.isTerminal(result)) {
                    session.service.running = false;
                    session.service.sendEvent (Event.MSG_DATA_TRANSFER_FAILED);
                    errorReported = true;
                    checkForCancelNotification = true;
                } else {
                    checkForCancelNotification = true;
                    // Read the trailer the sender writes after all files (0x200000)
                    int status = in.readInt()>>20;
                    // Shifting right by 20 keeps only the high bits, so any trailer from 0x200000
                    // to 0x2FFFFF counts as success; other values send no event and leave running
                    // unchanged.
                    if (status == 2) {
                        session.service.running = false;
                        session.service.sendEvent (Event.MSG_DATA_TRANSFER_SUCCESS);
                    }
                }

            } catch (IOException |EnumConstantNotPresentException e) {
                // An IOException or EnumConstantNotPresentException from any step reports failure
                // at most once and ends the runnable.
                if (!errorReported) {
                    session.service.running = false;
                    session.service.sendEvent (Event.MSG_DATA_TRANSFER_FAILED);
                }
                return;
            }
        }
    }
}
