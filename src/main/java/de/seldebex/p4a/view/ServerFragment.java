package de.seldebex.p4a.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.PerforceService;
import de.seldebex.p4a.changes.ServerSession;
import de.seldebex.p4a.changes.User;
import de.seldebex.p4a.changes.Workspace;
import de.seldebex.p4a.dialog.QuestionDialog;
import de.seldebex.p4a.dialog.QuestionResultListener;
import de.seldebex.p4a.dialog.ServerInfoDialog;
import de.seldebex.p4a.util.ConnectionInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Below is the {@link Fragment} facility to edit the server host, user, pass, client settings.
 */
public final class ServerFragment extends Fragment implements QuestionResultListener
{
    /** Here we take care for fetching messages that relate to a current running thread */
    static Handler           messageHandler = null;
    
    /** Here is the hosting activity for this fragment */
    MainActivity activity = null;
    
    /** And here is the root view that is used for later access of child elements (editors etc.) */
    View view = null;
    
    EditText hostField       = null ;
    EditText portField       = null ;
    EditText userField       = null ;
    EditText passField       = null ;
    EditText clientField     = null ;
    Button   acceptButton    = null ;
    Button   serverInfoButton= null ;
    
    /** The button to optional open list of hosts */ 
    private ImageButton hostSelectButton    = null ;
    /** The button to open a list of users */
    private ImageButton userSelectButton    = null ;
    /** The button to toggle whether the entered password is visible */
    private ImageButton passVisibilityButton     = null ;
    /** The button to open a list of clients */
    private ImageButton clientSelectButton  = null ;

    /** The list that shows the stored connections */
    private          ListView          connectionList    = null ;
    /** The adapter bringing the connections into the list presentation */
    private          SimpleAdapter     adapter           = null ;
    
    /**
     * Stored connections, with the most recently accepted or selected one at position 0. When the
     * list is loaded, position 0 becomes currentConnection. saveConnections writes the whole list
     * to connections.bin.
     */
    ArrayList<ConnectionInfo> connections = null ;
    
    /** The connection currently shown in the editors */
    ConnectionInfo currentConnection = null;
    
    /**
     * These lists are filled on background threads by UserListTask and ClientListTask and read by
     * the pick listeners. Each task hands the previous list to PerforceService and keeps whatever
     * comes back.
     */
    List<User>     users   = null ;
    List<Workspace>  clients = null ;

    private                 List<ConnectionInfo>      spareList   = null ;
    
    /** The server info fetched last */
    Map                       serverInfo              = null ;
    
    /**
     * ClientSelectListener also stores its dialog here. dismissProgress closes whichever dialog
     * was stored last.
     */
    ProgressDialog          progressDialog          = null ;
    
    /**
     * PassVisibilityListener toggles this flag. False means the password field masks its input.
     */
    boolean          passVisible             = false ;

    /**
     * ConnectCheckTask writes this off the main thread. While it is true, onActivityCreated keeps the list and
     * currentConnection it already holds instead of reading the file again.
     */
    boolean          connected               = false ;
   
    /**
     * Stored under the "SNDA" preference. Declining the wifi question clears it, and onResume sets it
     * again once wifi is found enabled.
     */
    private boolean          wifiWarningEnabled      = true ;
    
    /**
     * Puts the connection at the front of the list of connections,
     * or moves an already stored equal connection there.
     * @param connection
     */
    void addConnection(ConnectionInfo connection)
    {
        // An empty list takes the connection as it is.
        if(connections.isEmpty())
        {
            connections.add(connection);
        }
        else if( 1 != connections.size())
        {
            // -1 means no stored entry matched.
            int index = -1;
            // search if the information is included
            for(int i = 0; i < connections.size(); i++)
            {
                if(currentConnection.isSameAs(connections.get(i)))
                {
                    index = i;
                    break;
                }
            }
            // we found not
            if( index == -1)
            {
                // we could swap the first, but let's rather add
                connections.add(0, connection);
            }
            else{
                // The stored entry is swapped to the front, not moved there, so the former first
                // entry takes its old place. Example: with [A, B, C] and a match at C, the list
                // becomes [C, B, A].
                Collections.swap(connections, 0, index);
            }
        }
        // exactly one connection so far
        else 
        {
            // With one stored entry, a different connection goes in front and an equal one leaves
            // the list unchanged.
            if( !connections.get(0).isSameAs(connection))
                connections.add(0, connection);
        }
    }

    /**
     * Shows the connection at the given list position in the editors and connects to it.
     * @param position
     */
    final void selectConnection(int position)
    {
        RootTabsFragment.trimMemory();
        // position must be a valid index into connections, or get throws.
        currentConnection = connections.get(position);
        hostField.setText(currentConnection.getHost());
        portField.setText(currentConnection.getPort());
        userField.setText(currentConnection.getUser());
        passField.setText(currentConnection.getPassword());
        clientField.setText(currentConnection.getClient());
        // Setting the editor texts fires the text watchers, which enable accept and disable server
        // info. The calls below reverse both, so they must stay after the setText calls.
        addConnection(currentConnection);
        refreshConnectionList();
        connectToServer();
        setAcceptEnabled(false);
        saveConnections();
        setServerInfoEnabled(true);
        RootTabsFragment.setPagingEnabled(true);
        String info = String.format(getResources().getString(R.string.serverViewTryToConnect), currentConnection.getHost());
        Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
    }

    private void saveWifiWarning()
    {
        // Uses the same file and key that onResume reads, so a declined warning stays off across
        // restarts.
        SharedPreferences preferences = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SNDA", wifiWarningEnabled);
        editor.commit();
    }

    /**
     * Shows an indeterminate progress dialog with the given title.
     * @param titleId
     */
    final void showProgress(int titleId)
    {
        String title  = getResources().getString(titleId);
        String prompt = getResources().getString(R.string.mainProgDialogWait);
        progressDialog = ProgressDialog.show(activity, title, prompt, true);
    }
    
    void setAcceptEnabled(boolean enabled)
    {
        acceptButton.setEnabled(enabled);
    }

    void setServerInfoEnabled(boolean enabled)
    {
        serverInfoButton.setEnabled(enabled);
    }

    /**
     * Lets the user pick one of the fetched users.
     */
    final void showUserList()
    {
        // The progress dialog is closed first, because this runs once the fetch has finished.
        // users must be non-null here; UserListTask reports LIST_USERS only when the list is
        // non-null.
        dismissProgress();
        if(users.isEmpty())
        {
            String text = getResources().getString(R.string.serverViewUserNoUsersAvail);
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.serverViewUserChooseUserTitle);
            // Names keep the list order, so the index UserPickListener receives points back into
            // users.
            CharSequence[] names = new CharSequence[users.size()];
            int index = 0;
            for(User user : users)
            {
                names[index] = user.getName();
                index++;
            }
            builder.setItems(names, new UserPickListener(this));
            builder.create().show();
        }
    }

    /**
     * Lets the user pick one of the fetched clients.
     */
    final void showClientList()
    {
        // The progress dialog from ClientSelectListener is closed first. ClientListTask reports
        // LIST_CLIENTS only when clients is non-null.
        dismissProgress();
        if(clients.isEmpty())
        {
            String text = getResources().getString(R.string.serverViewUserNoClientsAvail);
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.serverViewUserChooseClientTitle);
            CharSequence[] names = new CharSequence[clients.size()];
            int index = 0;
            for(Workspace client : clients)
            {
                names[index] = client.getName();
                index++;
            }
            builder.setItems(names, new ClientPickListener(this));
            builder.create().show();
        }
    }

    /**
     * Shows the fetched server info.
     */
    final void showServerInfo()
    {
        new ServerInfoDialog(activity, serverInfo).show();
    }

    /**
     * Fetches the list of users in the background.
     */
    final void loadUsers()
    {
        // Nothing waits here; the result arrives later as a message on messageHandler.
        new Thread(new UserListTask(this)).start();
    }
    
    /**
     * This saves the complete list of servers, user, passwords and workspaces.
     */
    final void saveConnections()
    {
        try
        {
            // Overwrites connections.bin in the app data directory with the whole list, passwords
            // included. onActivityCreated reads the file back with readObject, so ConnectionInfo must stay
            // serializable in a compatible form. Failures are only printed, which can leave the
            // file behind the in-memory list.
            String storageDir = this.activity.getApplicationInfo().dataDir;
            String fileName = storageDir + "/connections.bin";
            FileOutputStream fileOut = new FileOutputStream(fileName);
            ObjectOutput out = new ObjectOutputStream(fileOut);
            out.writeObject(connections);
            out.close();
            fileOut.close();
        }
        catch(FileNotFoundException exc)
        {
            exc.printStackTrace();
        }
        catch(IOException exc)
        {
            exc.printStackTrace();
        }
    }

    final void refreshConnectionList()
    {
        // The adapter is rebuilt from the whole list on every call.
        List<Map<String, String>> mapArray = new ArrayList<Map<String, String>>();
        for(ConnectionInfo connection : connections)
        {
            Map<String, String> elementMap = new HashMap<String, String>();
            elementMap.put("id",  connection.getHost()      );
            elementMap.put("sts", connection.getUser());
            elementMap.put("usr", connection.getClient()   );

            mapArray.add(elementMap);
        }

        // Keys and view ids pair by position: key i fills view i, so each row shows getHost,
        // getUser and getClient from left to right.
        final String ids [] = new String []{"id", "sts", "usr"};
        final int    idc [] = new int []{R.id.three_text_item_left, R.id.three_text_item_middle, R.id.three_text_item_right};

        adapter  = new SimpleAdapter(activity, mapArray, R.layout.three_text_item_row, ids, idc);
        connectionList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    
    final void connectToServer() {
        // currentConnection must be set before this runs.
        ServerSession service = new ServerSession();
        service.setConnection(currentConnection);
        // An empty address leaves the session without a workspace.
        if( !currentConnection.getClient().isEmpty())
            service.setWorkspace(currentConnection.getClient());
        // The config is installed before the thread starts, because ConnectCheckTask connects
        // through PerforceService.
        PerforceService.setConfig(service);
        Thread thread = new Thread(new ConnectCheckTask(this));
        thread.start();
    }
    
    /**
     * Dismisses the progress dialog if one was shown.
     */
    final void dismissProgress() {
        if(null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /**
     * Inflates the root view of this fragment.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is kept because onActivityCreated looks up every editor and button through it.
        this.view = inflater.inflate(R.layout.server_view, null);
        return this.view;
    }

      /**
     * {@inheritDoc}
     */
    @Override
    public final void onResult(int id, int code, boolean button)
    {
        // For id 1, code is used as a list position, since remove with an int argument removes by
        // index. Only a positive answer removes the entry, and the file is rewritten right away.
        if( 1 == id && button)
        {
            // remove
            connections.remove(code);

            refreshConnectionList();
            saveConnections();
        }
        else if ( 2 == id)
        {
            // For id 2, the wifi question raised in onResume, declining turns the warning off permanently
            // until onResume finds wifi enabled again.
            if(button)
                startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
            else {
                this.wifiWarningEnabled = false;
                saveWifiWarning();
            }
        }
    }
    
    @Override
    public final void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        // The cast fails unless the hosting activity is a MainActivity.
        this.activity = (MainActivity) activity;
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // of course you need to create that one, as soon as the fragment is created or created again.
        ServerFragment.messageHandler = new Handler(new ServerViewMessageHandler(this));
    }

    /**
     * * {@inheritDoc}
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // don't ask further if we have connection
        if(!connected)
        {
            // Reset first, so that any failed read below leaves null and falls back to an empty
            // list.
            connections = null;
            try
            {
                String storageDir = this.activity.getApplicationInfo().dataDir;

                String fileName = storageDir +  "/connections.bin";
                FileInputStream fis = new FileInputStream(fileName);
                ObjectInputStream ois = new ObjectInputStream(fis);
                // Unchecked cast; the file holds whatever saveConnections wrote.
                connections = (ArrayList) ois.readObject();
                ois.close();
                fis.close();
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if(null == connections)
                connections = new ArrayList<ConnectionInfo>();

            // if we have no connections at all, e.g. on initial install
            // this needs to be filled with the previous data
            if(connections.isEmpty())
            {
                SharedPreferences preferences = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);

                // Older single-connection preference keys seed the first entry. The port falls
                // back to 1666 when no value is stored.
                String             host = preferences.getString("host", "");
                String             post = preferences.getString("post", "1666");
                String             user = preferences.getString("user", "");
                String             pass = preferences.getString("pass", "");
                String           client = preferences.getString("client", "");
                // on first install we really need some defaults
                if(host.isEmpty())
                {
                    // let's use the test server as a default
                    host = "public.perforce.com";
                    post = "1666";
                    user = "guest";
                    pass = "";
                }
                ConnectionInfo connection = new ConnectionInfo(host, post, user, pass, client);
                connections.add(connection);
                saveConnections();

            }
            // The fill above makes the list non-empty, so currentConnection is set before the
            // editors read from it.
            if ( !connections.isEmpty())
                currentConnection = connections.get(0);
        }

        // ok, now for the various settings
        this.hostField = (EditText) this.view.findViewById(R.id.serverViewHost);
        this.hostField.setText(currentConnection.getHost());
        // Each watcher is attached after the initial text is set, so filling the editors does not
        // enable accept.
        this.hostField.addTextChangedListener(new HostTextWatcher(this));

        this.portField = (EditText) this.view.findViewById(R.id.serverViewPort);
        this.portField.setText(currentConnection.getPort());
        this.portField.addTextChangedListener(new PortTextWatcher(this));
        
        this.userField = (EditText) this.view.findViewById(R.id.serverViewUser);
        this.userField.setText(currentConnection.getUser());
        this.userField.addTextChangedListener(new UserTextWatcher(this));

        this.passField = (EditText) this.view.findViewById(R.id.serverViewPass);
        this.passField.setText(currentConnection.getPassword());
        this.passField.addTextChangedListener(new PassTextWatcher(this));

        this.clientField = (EditText) this.view.findViewById(R.id.serverViewClient);
        this.clientField.setText(currentConnection.getClient());
        this.clientField.addTextChangedListener(new ClientTextWatcher(this));
        
        // this only gets re-enabled if the server is connected once
        this.serverInfoButton = (Button) this.view.findViewById(R.id.serverViewButtonServerInfo);
        this.serverInfoButton.setOnClickListener(new ServerInfoListener(this));

        this.acceptButton = (Button) this.view.findViewById(R.id.serverViewButtonAcceptSettings);
        this.acceptButton.setOnClickListener(new AcceptListener(this));
        
        this.hostSelectButton = (ImageButton) this.view.findViewById(R.id.serverViewHostSelect);
        this.hostSelectButton.setOnClickListener(new EmptyClickListener(this));

        this.userSelectButton = (ImageButton) this.view.findViewById(R.id.serverViewUserSelect);
        this.userSelectButton.setOnClickListener(new ReloadClickListener(this));

        this.passVisibilityButton = (ImageButton) this.view.findViewById(R.id.serverViewPassClear);
        this.passVisibilityButton.setOnClickListener(new PassVisibilityListener(this));

        this.clientSelectButton = (ImageButton) this.view.findViewById(R.id.serverViewClientSelect);
        this.clientSelectButton.setOnClickListener(new ClientSelectListener(this));
        
        this.connectionList = (ListView) this.view.findViewById(R.id.serverViewConnections);
        this.connectionList.setOnItemClickListener(new ServerItemClickListener(this));
        this.connectionList.setOnItemLongClickListener(new ServerItemLongClickListener(this));

        
        // on hiding this soft keyboard it looks prettier
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    
    @Override
    public final void onStart()
    {
        super.onStart();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void onStop()
    {
        super.onStop();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void onResume()
    {
        super.onResume();
        
        SharedPreferences preferences = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        wifiWarningEnabled = preferences.getBoolean("SNDA", true);
        WifiManager wifiManager = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
        // The question is shown only while the warning is enabled and wifi is off; the answer
        // returns to onResult.
        if (wifiWarningEnabled  && !wifiManager.isWifiEnabled())
        {
            final String TST = getResources().getString(R.string.serverViewWifiNotActivatedTitle);
            final String MST = getResources().getString(R.string.serverViewWifiNotActivatedMessage);

            // the question dialog reports the answer back via onResult
            final Bundle bundle = new Bundle();
            // onResult treats id 2 as this wifi question.
            bundle.putInt(   "TYP", 2);
            bundle.putString("TST", TST);
            bundle.putString("MST", MST);

            QuestionDialog frag = new QuestionDialog();
            frag.setArguments(bundle);
            frag.setListener(this);
            frag.show(activity.getFragmentManager(), "TAG");
        }

        // Once wifi is on, the warning is re-armed for the next time it is off.
        if( !wifiWarningEnabled && wifiManager.isWifiEnabled())
        {
            wifiWarningEnabled = true;
            saveWifiWarning();
        }
        // without a connection the other tabs stay locked
        if(!connected )
        {
            RootTabsFragment.setPagingEnabled(false);
        }
        // Server info needs a live connection, and accept is offered only while there is none.
        serverInfoButton.setEnabled(connected);
        acceptButton.setEnabled(!connected);

        // refresh views
        this.refreshConnectionList();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPause()
    {
        super.onPause();
        dismissProgress();
    }
}
