// Stand-in for libs.mjn.prettydialog (PrettyDialog), which no registry here serves.
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {
    void onClick();
}
