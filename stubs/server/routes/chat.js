// Stand-in for the app's own server (not available here): chat part: history pages over HTTP and the
// socket.io chat server (port 10010).
//
// A chat is an event's (event_id, video_id "0") or a video's (video_id). Messages are stored from the socket
// event "recieve-data" (show "1"); a packet with show "0" is a read receipt: it marks that chat's messages as
// read by its sender_id. Every packet goes back to every connected socket as "datapacket" (the screens keep
// only the packets of their own chat; ChatActivity never tells the server which chat it shows).
// "connect_user" {user_id, video_id, status "1"/"0"} joins/leaves a video's viewers; their number goes to that
// video's sockets as "total_users". "live_endtime" (a live video id) ends that stream.
// History: chat/get_chat/<event id>, chat/get_chat_by_video/<video id>, page_id (10 a page, newest first).
module.exports = function (api) {
  const { store, route, ok, fail, TOKEN_EXPIRED, io, util } = api;
  const PAGE = 10;
  const pad = n => String(n).padStart(2, '0');
  // as the app's own timestamps: "HH:mm dd-MM-yyyy"
  const chatTime = ms => { const d = new Date(ms); return `${util.hm(d)} ${pad(d.getDate())}-${pad(d.getMonth() + 1)}-${d.getFullYear()}`; };
  const user = id => store.users.find(u => u.id === String(id));
  const catName = id => (store.categories.find(c => c.id === String(id)) || { name: '' }).name;
  const unescapeJava = s => String(s).replace(/\\(u[0-9a-fA-F]{4}|.)/g, (m, c) => c.length > 1 ? String.fromCharCode(parseInt(c.slice(1), 16))
    : ({ n: '\n', t: '\t', r: '\r', b: '\b', f: '\f' }[c] || c));
  const inChat = (c, key) => key.video_id !== '0' ? c.video_id === key.video_id : c.event_id === key.event_id && c.video_id === '0';

  function history(p, ctx, key) {
    const empty = { data: [], event_owner: [], chat_count: '0' };
    const me = store.users.find(u => u.id === store.sessions[p.access_token || '']);
    if (!me) return Object.assign(fail(TOKEN_EXPIRED), empty);
    let owner;
    if (key.video_id !== '0') {
      const v = store.videos.find(x => x.id === key.video_id);
      if (!v) return Object.assign(fail('Video not found'), empty);
      const ev = store.events.find(e => e.id === v.event_id);
      owner = { user_id: v.user_id, title: v.title || v.stream_name, category: catName(ev ? ev.category : v.video_cat) };
    } else {
      const ev = store.events.find(e => e.id === key.event_id);
      if (!ev) return Object.assign(fail('Event not found'), empty);
      owner = { user_id: ev.user_id, title: ev.title, category: catName(ev.category) };
    }
    const o = user(owner.user_id) || { name: '', device_token: '' };
    Object.assign(owner, { username: o.name, device_token: o.device_token });
    const all = store.chats.filter(c => inChat(c, key)).sort((a, b) => b.created - a.created || +b.id - +a.id);
    const page = Math.max(0, parseInt(p.page_id, 10) || 0);
    const data = all.slice(page * PAGE, page * PAGE + PAGE).map(c => {
      const s = user(c.sender_id) || { name: c.sender_name, image: c.sender_img };
      return { id: c.id, message: c.message, sender_id: c.sender_id, reciever_id: owner.user_id, event_id: c.event_id,
        video_id: c.video_id, created_at: chatTime(c.created), sender_status: c.sender_id === me.id ? '1' : '0',
        username: s.name, image: s.image, is_live: c.is_live };
    });
    return Object.assign(ok(data), { chat_count: String(all.length), event_owner: [owner],
      sender_detail: { id: me.id, username: me.name, image: me.image, device_token: me.device_token } });
  }
  // the token is checked here, so that an expired answer still carries the arrays the screens read first
  route('chat/get_chat', (p, ctx) => history(p, ctx, { event_id: String(ctx.rest[0] || ''), video_id: '0' }), { auth: false });
  route('chat/get_chat_by_video', (p, ctx) => history(p, ctx, { event_id: '', video_id: String(ctx.rest[0] || '') }), { auth: false });

  // ---- socket.io ----
  const viewers = {}; // video id -> Map(socket id -> user id)
  const parse = a => { if (typeof a !== 'string') return a || {}; try { return JSON.parse(a); } catch (e) { return {}; } };
  const countViewers = vid => new Set((viewers[vid] || new Map()).values()).size;
  const tellCount = vid => io.to('video:' + vid).emit('total_users', String(countViewers(vid)));

  io.on('connection', socket => {
    const watching = new Set();
    socket.on('connect_user', raw => {
      const m = parse(raw), vid = String(m.video_id || '');
      if (!vid) return;
      if (String(m.status) === '1') {
        (viewers[vid] = viewers[vid] || new Map()).set(socket.id, String(m.user_id || ''));
        watching.add(vid);
        socket.join('video:' + vid);
      } else {
        if (viewers[vid]) viewers[vid].delete(socket.id);
        watching.delete(vid);
        socket.leave('video:' + vid);
      }
      tellCount(vid);
    });

    socket.on('recieve-data', raw => {
      const m = parse(raw);
      const key = { event_id: String(m.event_id || '0'), video_id: String(m.video_id || '0'), sender_id: String(m.sender_id || '') };
      if (key.video_id !== '0') socket.join('video:' + key.video_id); // e.g. the streamer, to hear total_users
      if (String(m.show) === '1') {
        if (!String(m.message || '').trim() || (key.event_id === '0' && key.video_id === '0')) return;
        store.chats.push(Object.assign(key, { id: store.nextId('chat'), message: unescapeJava(m.message), is_live: String(m.is_live || ''),
          chat_type: String(m.chat_type || ''), sender_name: String(m.sender_name || ''), sender_img: String(m.sender_img || ''),
          created: Date.now(), read_by: [key.sender_id] }));
      } else {
        store.chats.filter(c => inChat(c, key) && !c.read_by.includes(key.sender_id)).forEach(c => c.read_by.push(key.sender_id));
      }
      io.emit('datapacket', typeof raw === 'string' ? raw : JSON.stringify(m));
    });

    socket.on('live_endtime', raw => {
      const id = String(raw || '');
      const v = store.videos.find(x => x.id === id && x.kind === 'live');
      if (!v) return;
      v.live_status = '0';
      v.ended = v.ended || Date.now();
      if (v.show_video !== '1') api.removeVideo(v); // discarded
    });

    socket.on('disconnect', () => {
      for (const vid of watching) { if (viewers[vid]) viewers[vid].delete(socket.id); tellCount(vid); }
    });
  });
};
