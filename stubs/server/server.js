// Stand-in for the app's own server (not available here): the API under http://app.example/emn/index.php/,
// the uploaded files under /emn/live_video/, the socket.io chat server (app.example:10010), and over https the
// two outside hosts the app calls: Places autocomplete (maps.googleapis.com) and the Graph paths
// (graph.facebook.com). Everything is kept in memory and answered from that store.
// Start: node stubs/server/server.js   (ports: PORT_HTTP 80, PORT_HTTPS 443, PORT_CHAT 10010; 127.0.0.1 only)
const http = require('http');
const https = require('https');
const fs = require('fs');
const os = require('os');
const path = require('path');
const crypto = require('crypto');
const Busboy = require('busboy');

const TOKEN_EXPIRED = 'Your session has expired. Please login again.';
const API_PREFIX = '/emn/index.php/';
const FILE_PREFIX = '/emn/live_video/';
const uploadDir = path.join(os.tmpdir(), 'blocalevent-uploads');
fs.mkdirSync(uploadDir, { recursive: true });

const counters = {};
const store = {
  users: [], sessions: {}, events: [], videos: [], chats: [], notifications: [],
  categories: [
    { id: '1', name: 'Music' }, { id: '2', name: 'Sports' }, { id: '3', name: 'Food & Drink' },
    { id: '4', name: 'Art' }, { id: '5', name: 'Technology' }, { id: '6', name: 'Business' },
    { id: '7', name: 'Education' }, { id: '8', name: 'Nightlife' },
    { id: '19', name: 'Facebook' }, // AdapterVideos labels events of category "19" as Facebook events
    { id: '9', name: 'Film' }, // a tenth, so the interests screen has a row of one
  ],
  nextId(kind) { counters[kind] = (counters[kind] || 0) + 1; return String(counters[kind]); },
};

const ok = (data, message = 'Success') => ({ status: 'Success', message, data });
const fail = (message, data) => ({ status: 'Failure', message, data });
const fileUrl = savedName => 'http://app.example' + FILE_PREFIX + savedName;

function notify(userId, eventId, text) {
  const n = { id: String(eventId), user_id: String(userId), event_id: String(eventId), text, is_read: '0', created: Date.now() };
  store.notifications.push(n);
  return n;
}

// date helpers shared by the route files
const pad = n => String(n).padStart(2, '0');
const util = {
  ymd: d => `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())}`,
  hm: d => `${pad(d.getHours())}:${pad(d.getMinutes())}`,
  stamp: d => `${util.ymd(d)} ${util.hm(d)}:${pad(d.getSeconds())}`,
  // "5 minutes" (the app shows it as "<value> ago")
  ago(ms) {
    const s = Math.max(0, Math.floor((Date.now() - ms) / 1000));
    if (s < 60) return 'a few seconds';
    for (const [len, unit] of [[31536000, 'year'], [2592000, 'month'], [86400, 'day'], [3600, 'hour'], [60, 'minute']])
      if (s >= len) { const n = Math.floor(s / len); return `${n} ${unit}${n > 1 ? 's' : ''}`; }
  },
  token: () => crypto.randomBytes(16).toString('hex'),
};

const routes = {};
function route(p, handler, opts = { auth: true }) { routes[p] = { handler, auth: opts.auth !== false }; }

const api = { store, route, ok, fail, TOKEN_EXPIRED, notify, fileUrl, uploadDir, util };
const io = require('socket.io')({ serveClient: false });
api.io = io;
require('./routes/accounts')(api);
require('./routes/events')(api);
require('./routes/videos')(api);
require('./routes/chat')(api);

// ---- request body: urlencoded or multipart (files saved under uploadDir) ----
function readBody(req) {
  return new Promise((resolve, reject) => {
    const type = req.headers['content-type'] || '';
    const fields = {}, files = {};
    if (/^multipart\/form-data/i.test(type)) {
      const bb = Busboy({ headers: req.headers, defParamCharset: 'utf8' });
      const writes = [];
      bb.on('field', (name, value) => { fields[name] = value; });
      bb.on('file', (name, stream, info) => {
        const ext = path.extname(info.filename || '').toLowerCase().replace(/[^.a-z0-9]/g, '');
        const saved = `${Date.now()}_${crypto.randomBytes(4).toString('hex')}${ext}`;
        const target = path.join(uploadDir, saved);
        const out = fs.createWriteStream(target);
        writes.push(new Promise((res, rej) => { out.on('finish', res); out.on('error', rej); }));
        stream.pipe(out);
        files[name] = { path: target, name: saved, url: fileUrl(saved), filename: info.filename || '' };
      });
      bb.on('close', () => Promise.all(writes).then(() => resolve({ fields, files }), reject));
      bb.on('error', reject);
      req.pipe(bb);
    } else {
      const chunks = [];
      req.on('data', c => chunks.push(c));
      req.on('end', () => {
        const text = Buffer.concat(chunks).toString('utf8');
        for (const [k, v] of new URLSearchParams(text)) fields[k] = v;
        resolve({ fields, files });
      });
      req.on('error', reject);
    }
  });
}

function sendJson(res, code, body) {
  const text = JSON.stringify(body);
  res.writeHead(code, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text) });
  res.end(text);
}

async function handleApi(req, res, url) {
  const apiPath = url.pathname.slice(API_PREFIX.length).replace(/\/{2,}/g, '/').replace(/^\/+|\/+$/g, '');
  const segs = apiPath ? apiPath.split('/').map(decodeURIComponent) : [];
  let found = null, rest = [];
  for (let n = segs.length; n > 0 && !found; n--) {
    if (routes[segs.slice(0, n).join('/')]) { found = routes[segs.slice(0, n).join('/')]; rest = segs.slice(n); }
  }
  const { fields, files } = await readBody(req);
  const p = Object.assign(Object.fromEntries(url.searchParams), fields);
  if (!found) return sendJson(res, 404, fail('Unknown API: ' + apiPath));
  const ctx = { rest, files, user: null, req };
  if (found.auth) {
    const uid = store.sessions[p.access_token || ''];
    ctx.user = uid && store.users.find(u => u.id === uid);
    if (!ctx.user) return sendJson(res, 200, fail(TOKEN_EXPIRED));
  }
  sendJson(res, 200, await found.handler(p, ctx));
}

const TYPES = { '.mp4': 'video/mp4', '.3gp': 'video/3gpp', '.mov': 'video/quicktime', '.webm': 'video/webm',
  '.jpg': 'image/jpeg', '.jpeg': 'image/jpeg', '.png': 'image/png', '.gif': 'image/gif' };
function serveFile(req, res, name) {
  const file = path.join(uploadDir, path.basename(name));
  let st;
  try { st = fs.statSync(file); } catch (e) { st = null; }
  if (!st || !st.isFile()) { res.writeHead(404, { 'Content-Type': 'text/plain' }); return res.end('Not found'); }
  const headers = { 'Content-Type': TYPES[path.extname(file).toLowerCase()] || 'application/octet-stream', 'Accept-Ranges': 'bytes' };
  const m = /^bytes=(\d*)-(\d*)$/.exec(req.headers.range || '');
  let start = 0, end = st.size - 1, code = 200;
  if (m && st.size > 0) {
    start = m[1] ? +m[1] : Math.max(0, st.size - +m[2]);
    end = m[1] && m[2] ? Math.min(+m[2], st.size - 1) : st.size - 1;
    if (start > end) { res.writeHead(416, { 'Content-Range': `bytes */${st.size}` }); return res.end(); }
    code = 206; headers['Content-Range'] = `bytes ${start}-${end}/${st.size}`;
  }
  headers['Content-Length'] = st.size ? end - start + 1 : 0;
  res.writeHead(code, headers);
  if (req.method === 'HEAD' || !st.size) return res.end();
  fs.createReadStream(file, { start, end }).pipe(res);
}

// ---- https hosts: Places autocomplete and the Graph API ----
const places = JSON.parse(fs.readFileSync(path.join(__dirname, 'data/places.json'), 'utf8'));
const facebook = JSON.parse(fs.readFileSync(path.join(__dirname, 'data/facebook_events.json'), 'utf8'));

// every word of the input must start a word of the description, e.g. "new del" finds "New Delhi, Delhi, India"
function placesAutocomplete(q) {
  if (!q.get('key') || q.get('input') === null) return { predictions: [], status: 'INVALID_REQUEST' };
  const words = q.get('input').toLowerCase().split(/[\s,]+/).filter(Boolean);
  const countries = ((q.get('components') || '').match(/country:([a-z]{2})/gi) || []).map(c => c.slice(8).toLowerCase());
  const predictions = places.filter(pl => (!countries.length || countries.includes(pl.country))
      && words.length && words.every(w => pl.description.toLowerCase().split(/[\s,]+/).some(d => d.startsWith(w))))
    .slice(0, 5).map(pl => {
      const parts = pl.description.split(', ');
      let offset = 0;
      return { description: pl.description, place_id: pl.place_id, reference: pl.place_id,
        structured_formatting: { main_text: parts[0], secondary_text: parts.slice(1).join(', ') },
        terms: parts.map(value => { const t = { offset, value }; offset += value.length + 2; return t; }), types: pl.types };
    });
  return { predictions, status: predictions.length ? 'OK' : 'ZERO_RESULTS' };
}

// Facebook user from the access token (data/facebook_events.json lists each user's token)
const fbUserByToken = token => facebook.users.find(u => u.access_token === token);
api.fbUserByToken = fbUserByToken;

// start_time like Graph's "2025-06-07T19:00:00+0530", from the data file's in_days and HH:mm
function graphTime(inDays, hhmm) {
  const d = new Date(); d.setDate(d.getDate() + inDays);
  const off = -d.getTimezoneOffset(), sign = off < 0 ? '-' : '+';
  return `${util.ymd(d)}T${hhmm}:00${sign}${pad(Math.floor(Math.abs(off) / 60))}${pad(Math.abs(off) % 60)}`;
}
function graph(url, req) {
  const q = url.searchParams;
  const fbUser = fbUserByToken(q.get('access_token') || '');
  const m = /^\/(?:v\d+\.\d+\/)?me(\/events)?\/?$/.exec(url.pathname.replace(/\/{2,}/g, '/')); // Graph takes "/v3.2//me/events" too
  if (!m) return [400, { error: { message: `Unsupported get request: ${url.pathname}`, type: 'GraphMethodException', code: 100 } }];
  if (!fbUser) return [400, { error: { message: 'Invalid OAuth access token.', type: 'OAuthException', code: 190 } }];
  const fields = (q.get('fields') || '').split(',').map(s => s.trim()).filter(Boolean);
  const pick = (obj, dflt) => { const out = { id: obj.id }; for (const f of (fields.length ? fields : dflt)) if (obj[f] !== undefined) out[f] = obj[f]; return out; };
  if (!m[1]) return [200, pick(fbUser, ['name'])];
  const events = fbUser.events.map(e => Object.assign({}, e, {
    start_time: graphTime(e.in_days, e.start), end_time: e.end ? graphTime(e.in_days + (e.end_in_days || 0), e.end) : undefined }));
  return [200, { data: events.map(e => pick(e, ['name', 'start_time', 'end_time', 'description', 'place'])) }];
}

async function handle(req, res) {
  try {
    const host = (req.headers.host || '').split(':')[0].toLowerCase();
    const url = new URL(req.url, 'http://' + (host || 'app.example'));
    if (host === 'maps.googleapis.com') {
      if (url.pathname === '/maps/api/place/autocomplete/json') return sendJson(res, 200, placesAutocomplete(url.searchParams));
      return sendJson(res, 404, { status: 'INVALID_REQUEST', error_message: 'Not served by the stand-in' });
    }
    if (host === 'graph.facebook.com') { const [code, body] = graph(url, req); return sendJson(res, code, body); }
    if (url.pathname.startsWith(API_PREFIX)) return await handleApi(req, res, url);
    if (url.pathname.startsWith(FILE_PREFIX) && (req.method === 'GET' || req.method === 'HEAD'))
      return serveFile(req, res, decodeURIComponent(url.pathname.slice(FILE_PREFIX.length)));
    sendJson(res, 404, fail('Not found'));
  } catch (e) {
    console.error(e);
    if (!res.headersSent) sendJson(res, 500, fail('Server error'));
  }
}

const HOST = process.env.BIND_HOST || '127.0.0.1';
const httpServer = http.createServer(handle);
const httpsServer = https.createServer({
  cert: fs.readFileSync(path.join(__dirname, 'cert.pem')), key: fs.readFileSync(path.join(__dirname, 'key.pem')) }, handle);
const chatServer = http.createServer((req, res) => { res.writeHead(404); res.end(); });
io.attach(chatServer);

const listen = (srv, port) => new Promise((resolve, reject) => { srv.once('error', reject); srv.listen(port, HOST, resolve); });
Promise.all([
  listen(httpServer, +(process.env.PORT_HTTP || 80)),
  listen(httpsServer, +(process.env.PORT_HTTPS || 443)),
  listen(chatServer, +(process.env.PORT_CHAT || 10010)),
]).then(() => console.log('stand-in server ready'), e => { console.error(e.message); process.exit(1); });
